/*
 * Models one item request and derives states from its fields on each read: shipment status drives
 * the mystery and credit checks, and ownership flags drive availability and the terminal label.
 */
package com.evrivia.sdk.data.model

data class IGIRequestItem(
    val id: String,
    val status: String,
    val pickupFromVenue: Boolean,
    val pickupInstructions: String?,
    val qrUrl: String?,
    val trackingNumber: String?,
    val trackingUrl: String?,
    val currentPrice: Double?,
    val claimed: Boolean,
    val resold: Boolean,
    val transferred: Boolean,
    val gifted: Boolean,
    val offered: Boolean,
    val mysteryRevealed: Boolean,
    val selectedSizeOption: String?,
    val createdAtEpochSeconds: Long?,
    val item: IGIItem?,
    val paymentInfo: IGIRequestPaymentInfo?,
    val shipmentInfo: IGIRequestShipmentInfo?,
) {
    /**
     * False when shipmentInfo or its status is null, because the nullable equals returns false for
     * null.
     */
    val isMysteryPending: Boolean get() = shipmentInfo?.shipmentStatus.equals("mystery_pending", ignoreCase = true)
    val isRedeemedForCredit: Boolean get() = shipmentInfo?.shipmentStatus.equals("redeem_for_credit", ignoreCase = true)
    val isAvailable: Boolean get() = !transferred && !gifted && !resold
    val isPaymentFailed: Boolean get() = status.equals("payment_failed", ignoreCase = true)

    /**
     * Checked in order, so claimed wins: claimed and resold both true gives UtilityClaimed, and no
     * flag set gives null.
     */
    val terminalLabel: TerminalLabel? get() = when {
        claimed -> TerminalLabel.UtilityClaimed
        transferred -> TerminalLabel.Transferred
        gifted -> TerminalLabel.Gifted
        resold -> TerminalLabel.Sold
        else -> null
    }

    enum class TerminalLabel {
        UtilityClaimed, Transferred, Gifted, Sold
    }
}
