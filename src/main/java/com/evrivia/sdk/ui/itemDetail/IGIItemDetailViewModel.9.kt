package com.evrivia.sdk.ui.itemDetail

import androidx.lifecycle.ViewModel
import com.evrivia.sdk.data.model.IGIAuctionItem
import com.evrivia.sdk.data.model.IGIBidItem

class IGIItemDetailViewModel : ViewModel() {

    /**
     * Alerts about a bid's outcome.
     */
    sealed interface BidAlert {
        /**
         * Carries the new highest amount that beat this bid.
         */
        data class Outbid(val newHighestAmount: Double) : BidAlert
        data object Won : BidAlert
        data object Lost : BidAlert
        data object PaymentFailed : BidAlert
    }

    /** Confirmation state for buying an auction item at its round price. */
    data class AuctionConfirmation(
        val auctionItem: IGIAuctionItem,
        /** Round price of the auction item. */
        val roundPrice: Double,
        /** True for a Dutch auction round. */
        val isDutch: Boolean,
        val selectedPaymentLabel: String? = null,
        val isPaymentLoading: Boolean = false,
        val paymentError: Throwable? = null,
        val isSubmitting: Boolean = false,
    ) {
        /**
         * A blank or whitespace-only label counts as no payment method, just like null.
         */
        val hasPaymentMethod: Boolean get() = !selectedPaymentLabel.isNullOrBlank()
    }

    // ─── Bid confirmation ──

    enum class BidMode { PlaceBid, MaxBid, BuyNow }

    /**
     * Bid or buy-now confirmation state: the item, the bid mode, the amount and the
     * selected payment method.
     */
    data class BidConfirmation(
        val bidItem: IGIBidItem,
        val mode: BidMode,
        val amount: Double,
        val selectedPaymentLabel: String? = null,
        val isPaymentLoading: Boolean = false,
        val paymentError: Throwable? = null,
        val isSubmitting: Boolean = false,
    ) {
        /** Bid increment for this item. */
        val increment: Double get() = bidIncrement(bidItem)
        /** Smallest amount that may be bid on this item. */
        val minAmount: Double get() = nextBidAmount(bidItem)
        /** The amount is fixed in BuyNow mode. */
        val isEditable: Boolean get() = mode != BidMode.BuyNow
        /**
         * Stepping down is allowed only outside BuyNow and only while one increment less still
         * meets the minimum. For example, with increment 1 and minimum 11, an amount of 12 can
         * step down to 11, but 11 cannot step down.
         */
        val canDecrement: Boolean get() = isEditable && amount - increment >= minAmount
        val hasPaymentMethod: Boolean get() = !selectedPaymentLabel.isNullOrBlank()
    }

}
