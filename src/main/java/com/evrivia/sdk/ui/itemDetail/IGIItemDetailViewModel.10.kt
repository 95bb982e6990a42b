package com.evrivia.sdk.ui.itemDetail

import androidx.lifecycle.ViewModel
import com.evrivia.sdk.data.model.IGIBid
import com.evrivia.sdk.data.model.IGIBuyItem

// Nested state holder classes of the item detail view model:
// bid updates, buy confirmation state, and buy item updates, with their derived values.
class IGIItemDetailViewModel : ViewModel() {

    data class BidUpdate(
        val itemId: Long? = null,
        val currentBid: IGIBid? = null,
        val maxBidValue: Double? = null,
        val maxBidUserId: String? = null,
        val closesAtEpochSeconds: Long? = null,
        val itemStatus: String? = null
    )

    data class BuyItemUpdate(
        val itemId: Long? = null,
        val quantity: Int? = null
    )

    data class BuyConfirmation(
        val buyItem: IGIBuyItem,
        val quantity: Int = 1,
        val selectedPaymentLabel: String? = null,
        val isPaymentLoading: Boolean = false,
        val paymentError: Throwable? = null,
        val isSubmitting: Boolean = false
    ) {
        /**
         * A missing price counts as 0.0, so such an item is treated as free and also skips payment
         * and shipping.
         */
        val unitPrice: Double get() = buyItem.price?.toDouble() ?: 0.0

        /**
         * For example, a unit price of 2.5 and a quantity of 3 give 7.5.
         */
        val totalPrice: Double get() = unitPrice * quantity

        val isFree: Boolean get() = unitPrice == 0.0

        /**
         * A blank label counts as no payment method, the same as null.
         */
        val hasPaymentMethod: Boolean get() = !selectedPaymentLabel.isNullOrBlank()

        val isPointsPurchase: Boolean get() = buyItem.isPointsPurchaseItem()

        /**
         * A missing points value counts as 0, so total points are then 0.
         */
        val unitPoints: Int get() = buyItem.pointsValue ?: 0

        val totalPoints: Int get() = unitPoints * quantity

        /** Points purchases don't require a card or shipping method. */
        val skipPaymentAndShipping: Boolean get() = isFree || isPointsPurchase
    }

}
