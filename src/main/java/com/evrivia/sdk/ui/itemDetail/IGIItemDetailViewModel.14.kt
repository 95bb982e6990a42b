package com.evrivia.sdk.ui.itemDetail

import androidx.lifecycle.ViewModel
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIItem

internal class IGIItemDetailViewModel : ViewModel() {

    /**
     * Sealed, so a when over the state covers Loading and Content without an else branch.
     */
    internal sealed interface UiState {
        /**
         * The only state with no item, so item data is read only after matching Content.
         */
        data object Loading : UiState
        /**
         * Every field except item has a default, so Content(item) alone means no refresh, open
         * gallery, confirmation, alert, sheet or purchase result. A failed refresh can sit in
         * refreshError while the current item stays on screen.
         */
        data class Content(
            val item: IGIItem,
            val isRefreshing: Boolean = false,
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
            val dismissRequested: Boolean = false,
            val mysteryPurchase: MysteryPurchaseState? = null,
            val pointsBalance: Double? = null,
            val selectedRaffleOfferId: String? = null,
            val isWishlisted: Boolean = false,
            val isWishlistToggling: Boolean = false,
            val wishlistAlert: WishlistAlert? = null,
            val isCheckingDigitalAssetOwnership: Boolean = false,
            val digitalAssetPlayerUrl: String? = null,
            val showMysteryComponentsSheet: Boolean = false,
            val digitalAssetAlert: DigitalAssetAlert? = null,
            val reservePricePrompt: ReservePricePrompt? = null,
            val isSubmittingReservePrice: Boolean = false,
            val auctionLoseAlertRound: Int? = null,
            val bidAlert: BidAlert? = null,
            val watchCount: Int? = null,
            val showAuthSheet: Boolean = false
        ) : UiState
    }
}
