package com.evrivia.sdk.ui.itemDetail

import androidx.lifecycle.ViewModel
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIRaffleItem
import com.evrivia.sdk.data.model.IGIRaffleOffer

class IGIItemDetailViewModel : ViewModel() {

    /**
     * An offer id that matches no entry in discountedOffers resolves to no package, so pricing
     * falls back to the entry fee. With a package priced 20.0 for 5 tickets, unitPrice is 4.0 and
     * totalPrice is 20.0 whatever quantity holds. Without a package, an entryFee of 2.5 and a
     * quantity of 3 give 7.5. A null entryFee prices at 0.0, and a package quantity of 0 is
     * treated as 1 so unitPrice never divides by zero. Points totals always scale with quantity
     * and ignore any selected package.
     */
    data class RaffleConfirmation(
        val raffleItem: IGIRaffleItem,
        val quantity: Int = 1,
        val referralCode: String = "",
        val referralValidationError: Boolean = false,
        val selectedPaymentLabel: String? = null,
        val isPaymentLoading: Boolean = false,
        val paymentError: Throwable? = null,
        val isSubmitting: Boolean = false,
        /** Id of the chosen `discountedOffers` tier, or null for a base entry-fee purchase. */
        val selectedOfferId: String? = null,
    ) {
        /**
         * A blank label counts as no payment method, the same as null.
         */
        val hasPaymentMethod: Boolean get() = !selectedPaymentLabel.isNullOrBlank()

        /** Resolved chosen package tier; null when no tier is selected. */
        val selectedOffer: IGIRaffleOffer?
            get() = selectedOfferId?.let { id -> raffleItem.discountedOffers.firstOrNull { it.id == id } }

        /** Per-ticket display price — the package's per-ticket price (or the entry fee for base buys). */
        val unitPrice: Double
            get() = selectedOffer?.let { it.price / maxOf(it.quantity, 1) } ?: (raffleItem.entryFee ?: 0.0)

        /** Total price the buyer pays — the package price (not `unitPrice * quantity`) or `entryFee * quantity`. */
        val totalPrice: Double
            get() = selectedOffer?.price ?: ((raffleItem.entryFee ?: 0.0) * quantity)

        /** `true` when no package is selected and the raffle itself is free — skips the payment step. */
        val isFree: Boolean get() = selectedOffer == null && raffleItem.isFree()

        /**
         * Taken directly from the raffle item, so it cannot change during checkout.
         */
        val needsReferralCode: Boolean get() = raffleItem.referralCodeMandatory

        /** `true` when checkout pays in points instead of money. */
        val isPointsPurchase: Boolean get() = raffleItem.isPointsPurchaseItem()

        /** Per-ticket price in points — the raffle's `pointsValue`, or 0 when unset. */
        val unitPoints: Int
            get() = raffleItem.pointsValue ?: 0

        /** Total points the buyer spends — `unitPoints * quantity`. */
        val totalPoints: Int
            get() = unitPoints * quantity

        /** Free entries and points purchases owe no money, so they skip the payment step. */
        val skipPayment: Boolean get() = isFree || isPointsPurchase
    }

    data class ReservePricePrompt(
        val eventItemId: String,
        val reservePrice: Double,
    )

    sealed interface UiState {
        /**
         * Carries no item, so item-dependent fields exist only in Content.
         */
        data object Loading : UiState
        /**
         * Every field except item has a default, so this state can be built from the item alone
         * and then updated field by field with copy.
         */
        data class Content(
            /** The resolved item. */
            val item: IGIItem,
            val isRefreshing: Boolean = false,
            /** Non-null when a refresh failed. */
            val refreshError: IGISdkError? = null,
            val galleryOpen: Boolean = false,
            val galleryIndex: Int = 0,
            val showFullDescription: Boolean = false,
            val buyConfirmation: BuyConfirmation? = null,
            val bidConfirmation: BidConfirmation? = null,
            val auctionConfirmation: AuctionConfirmation? = null,
            val raffleConfirmation: RaffleConfirmation? = null,
            val discountConfirmation: DiscountConfirmation? = null,
            val hasJoinedCurrentAuction: Boolean = false,
            val purchaseResult: PurchaseResult? = null,
            /** Set `true` to request that the screen be dismissed. */
            val dismissRequested: Boolean = false,
            /** Mystery-item checkout state. */
            val mysteryPurchase: MysteryPurchaseState? = null,
            /** Buyer's points balance. */
            val pointsBalance: Double? = null,
            val selectedRaffleOfferId: String? = null,
            /** Whether the signed-in user has wishlisted this item. */
            val isWishlisted: Boolean = false,
            val isWishlistToggling: Boolean = false,
            /** One-shot wishlist alert; null when no alert is presented. */
            val wishlistAlert: WishlistAlert? = null,
            /** True while digital-asset ownership is being checked. */
            val isCheckingDigitalAssetOwnership: Boolean = false,
            /** Player URL of an owned digital asset. */
            val digitalAssetPlayerUrl: String? = null,
            /** Shows the mystery components sheet. */
            val showMysteryComponentsSheet: Boolean = false,
            /** One-shot digital-asset alert; null when no alert is presented. */
            val digitalAssetAlert: DigitalAssetAlert? = null,
            val reservePricePrompt: ReservePricePrompt? = null,
            val isSubmittingReservePrice: Boolean = false,
            val auctionLoseAlertRound: Int? = null,
            val bidAlert: BidAlert? = null,
            val watchCount: Int? = null,
            /** Shows the sign-in sheet. */
            val showAuthSheet: Boolean = false,
        ) : UiState
    }
}
