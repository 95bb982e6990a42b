/*
 * A raffle listing that fills in the shared item properties inherited from IGIItem and adds raffle
 * data: entry fee, ticket counts, winners, referral and shipping flags, channel and discounted
 * offers. Two computed properties turn the nullable fee and ticket count into simple flags for
 * display.
 */
package com.evrivia.sdk.data.model

import androidx.compose.runtime.Immutable

/**
 * Compose trusts this annotation to treat instances as unchanging, so the lists passed in must not
 * be mutated afterwards.
 */
@Immutable
data class IGIRaffleItem(
    override val id: Long,
    override val title: String,
    override val description: String,
    override val itemType: String,
    override val itemTypeId: String,
    override val status: String,
    override val category: String?,
    override val player: String?,
    override val photoUrls: List<String>,
    override val skuId: String?,
    override val isDigital: Boolean,
    override val isMysteryBox: Boolean,
    override val eventId: Long?,
    override val closesAtEpochSeconds: Long?,
    override val isFreeShipping: Boolean = false,
    override val isPointsPurchaseItem: Boolean = false,
    override val pointsValue: Int? = null,
    override val isFeatured: Boolean = false,
    override val isCharityAuction: Boolean = false,
    override val isTradablePhysicalItem: Boolean = false,
    override val isPackage: Boolean = false,
    override val thumbnailUrl: String? = null,
    override val previewAssetUrl: String? = null,
    override val isCertified: Boolean = false,
    override val certifier: String? = null,
    override val hasPhotoMatching: Boolean = false,
    override val photoMatchingImageUrl: String? = null,
    override val authenticityCertificateUrl: String? = null,
    override val actualAssetUrl: String? = null,
    override val digitalItemTitle: String? = null,
    override val masterDigitalQuantity: Int? = null,
    override val digitalAssetIndex: Int? = null,
    override val isMembership: Boolean = false,
    override val digitalItemId: String? = null,
    override val itemId: Long? = null,
    val entryFee: Double?,
    val winners: List<String> = emptyList(),
    val totalTickets: Int?,
    val userTickets: Int?,
    val referralCodeMandatory: Boolean = false,
    val shippingAndCCDisabled: Boolean = false,
    val channelName: String? = null,
    val discountedOffers: List<IGIRaffleOffer> = emptyList()
) : IGIItem() {

    // A missing fee counts as zero, so null, 0.0 and any negative fee are free; 0.5 is not.
    val isFree: Boolean get() = (entryFee ?: 0.0) <= 0
    // A missing ticket count counts as zero: null or 0 gives false, and 1 or more gives true.
    val hasEntered: Boolean get() = (userTickets ?: 0) > 0
}
