/*
 * Classifies a history row as terminal, pending or error by testing request item flags in a fixed
 * order where the first match wins; instant mystery boxes get a further check, and
 * historyStatusColor maps the kind to a color.
 */
package com.evrivia.sdk.ui.accountHistory

import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIRequestItem

/** Pure status decision for a history row. */
internal data class HistoryRowStatus(val kind: Kind) {

    enum class Kind { Terminal, Pending, Error }

    companion object {
        fun resolve(requestItem: IGIRequestItem): HistoryRowStatus {
            val item = requestItem.item
            // No item means terminal, whatever the flags say.
            if (item == null) return HistoryRowStatus(Kind.Terminal)
            // Checked before payment failure, so an unavailable or claimed item stays pending even
            // when payment failed.
            return if (!requestItem.isAvailable || requestItem.claimed) {
                HistoryRowStatus(Kind.Pending)
            } else if (requestItem.isPaymentFailed) {
                HistoryRowStatus(Kind.Error)
            } else if (item is IGIBuyItem && item.isInstantMysteryBox) {
                resolveMystery(requestItem)
            } else {
                HistoryRowStatus(Kind.Terminal)
            }
        }

        /** Instant mystery boxes stay pending while redeemed for credit or while the mystery is pending. */
        private fun resolveMystery(requestItem: IGIRequestItem): HistoryRowStatus = when {
            requestItem.isRedeemedForCredit -> HistoryRowStatus(Kind.Pending)
            requestItem.isMysteryPending -> HistoryRowStatus(Kind.Pending)
            else -> HistoryRowStatus(Kind.Terminal)
        }
    }
}
