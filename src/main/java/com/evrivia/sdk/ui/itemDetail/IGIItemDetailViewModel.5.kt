package com.evrivia.sdk.ui.itemDetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.auction.AuctionJoinedStore
import com.evrivia.sdk.data.model.IGIAuction
import com.evrivia.sdk.data.model.IGIAuctionItem
import com.evrivia.sdk.data.model.IGIBid
import com.evrivia.sdk.data.model.IGIBidItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * View model for the item detail screen.
 */
class IGIItemDetailViewModel(
    private val auctionJoinedStore: AuctionJoinedStore,
) : ViewModel() {

    private val sdk: IGISdk = IGISdk

    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)

    /**
     * This remembers the last round whose lose prompt was raised. It is not reset on dismiss, so a
     * later update for the same round does not raise the prompt again.
     */
    private var shownAuctionLoseRound: Int? = null

    // region Auction & Raffle

    fun onJoinAuctionTapped() {
        // Taps are ignored unless content has loaded.
        val state = _uiState.value as? UiState.Content ?: return
        val item = state.item
        if (item !is IGIAuctionItem) return
        val auction = item.currentAuction
        if (auction == null || !auction.isOpen) {
            _uiState.update { state.copy(purchaseResult = PurchaseResult.Unavailable) }
            return
        }
        // No signed-in user: ask for login instead of showing the entry confirmation.
        if (sdk.currentUser.value == null) {
            _uiState.update { state.copy(showLogin = true) }
            return
        }
        _uiState.update {
            state.copy(
                auctionConfirmation = AuctionConfirmation(
                    auctionItem = item,
                    roundPrice = auction.price ?: 0.0,
                    isDutch = item.auctionType.equals("dutch", ignoreCase = true),
                ),
            )
        }
    }

    /**
     * Confirm and join the current auction round.
     */
    fun onConfirmJoinAuction() {
        val state = _uiState.value as? UiState.Content ?: return
        val confirmation = state.auctionConfirmation ?: return
        // The isSubmitting flag stops repeated taps from sending a second join while the first is
        // still in flight.
        if (confirmation.isSubmitting) return
        _uiState.update {
            state.copy(
                auctionConfirmation = confirmation.copy(isSubmitting = true),
            )
        }
        viewModelScope.launch {
            try {
                sdk.joinAuction(confirmation.auctionItem.id.toString(), false)
                // Remember the join per user and round so a later round change can recompute it.
                val round = confirmation.auctionItem.currentAuction?.round
                val userId = sdk.currentUser.value?.id
                if (round != null && !userId.isNullOrBlank()) {
                    auctionJoinedStore.markJoined(userId, confirmation.auctionItem.id.toString(), round)
                }
                // State is read again after the suspending join, so changes made meanwhile (for
                // example an auction update) are kept rather than overwritten by the state
                // captured before the call.
                val latest = _uiState.value as? UiState.Content ?: return@launch
                _uiState.update {
                    latest.copy(
                        hasJoinedCurrentAuction = true,
                        purchaseResult = PurchaseResult.AuctionJoined(confirmation.roundPrice),
                    )
                }
            } catch (e: IGISdkError) {
                // Clearing isSubmitting lets the user retry after a failure. State is re-read here
                // for the same reason as on success.
                val latest = _uiState.value as? UiState.Content ?: return@launch
                _uiState.update {
                    latest.copy(
                        auctionConfirmation = latest.auctionConfirmation?.copy(
                            isSubmitting = false,
                        ),
                        // Joined is only marked after a successful join.
                        purchaseResult = PurchaseResult.Failure(e),
                    )
                }
            }
        }
    }

    /**
     * Apply a fresh auction state: update the item's status and current auction and, on a round
     * change, recompute whether the user joined the new round. The lose prompt is raised at most
     * once per round.
     */
    internal fun applyAuctionUpdate(updated: IGIAuction) {
        val state = _uiState.value as? UiState.Content ?: return
        val item = state.item
        if (item !is IGIAuctionItem) return
        // A won auction and a closed auction both show as "closed".
        val status = if (updated.isWon || updated.isClosed) "closed" else "open"
        val currentRound = item.currentAuction?.round
        val newRound = updated.round
        // Joined is looked up again only when both rounds are known and they differ. For example,
        // going from round 3 to round 4 asks the store about round 4. Otherwise the current flag
        // is kept.
        val recomputeJoined = currentRound != null && newRound != null && currentRound != newRound
        val joined = if (recomputeJoined) {
            val userId = sdk.currentUser.value?.id
            if (userId.isNullOrBlank()) false
            else auctionJoinedStore.hasJoined(userId, item.id.toString(), newRound)
        } else {
            state.hasJoinedCurrentAuction
        }
        val shouldAlertLose =
            updated.isCurrentUserLoser &&
                newRound != null &&
                shownAuctionLoseRound != newRound &&
                !updated.isWon
        if (shouldAlertLose) {
            shownAuctionLoseRound = newRound
        }
        _uiState.update {
            state.copy(
                item = item.copy(
                    status = status,
                    closesAtEpochSeconds = updated.nextAuctionAtEpochSeconds
                        ?: item.closesAtEpochSeconds,
                    currentAuction = updated,
                ),
                hasJoinedCurrentAuction = joined,
                auctionLoseAlertRound = if (shouldAlertLose) newRound else state.auctionLoseAlertRound,
            )
        }
    }

    /** Clear the fallback in-app lose prompt. */
    fun onAuctionLoseAlertDismissed() {
        _uiState.update { state ->
            if (state is UiState.Content) state.copy(auctionLoseAlertRound = null) else state
        }
    }

    // endregion

    // region Live BID

    /**
     * Apply a fresh bid-state update: update the item's bid fields (status/bid/maxBid/closes-at)
     * and raise the matching [BidAlert], keeping the previous alert when none applies.
     */
    internal fun applyBidUpdate(update: BidUpdate) {
        val state = _uiState.value as? UiState.Content ?: return
        val item = state.item
        if (item !is IGIBidItem) return

        val oldBid = item.currentBid
        val newItem = item.copy(
            status = update.itemStatus?.takeIf { it.isNotBlank() } ?: item.status,
            currentBid = update.currentBid ?: item.currentBid,
            maxBid = update.maxBidValue ?: item.maxBid,
            maxBidUserId = update.maxBidUserId ?: item.maxBidUserId,
            closesAtEpochSeconds = update.closesAtEpochSeconds ?: item.closesAtEpochSeconds,
        )
        // newBid is the raw update value, not the merged bid. An update without a bid therefore
        // never raises an outbid alert.
        val alert = computeBidAlert(
            oldItem = item,
            newItem = newItem,
            oldBid = oldBid,
            newBid = update.currentBid,
            currentUserId = sdk.currentUser.value?.id,
        )
        // When no alert applies, the previous alert stays until it is dismissed.
        _uiState.update { state.copy(item = newItem, bidAlert = alert ?: state.bidAlert) }
    }

    private fun computeBidAlert(
        oldItem: IGIBidItem,
        newItem: IGIBidItem,
        oldBid: IGIBid?,
        newBid: IGIBid?,
        currentUserId: String?
    ): BidAlert? {
        // Without a signed-in user, no alert is raised.
        if (currentUserId.isNullOrBlank()) return null

        val status = newItem.status.lowercase()
        /** payment failed and other state judgements */
        if (status == "payment_failed") {
            // When the update has no bid, the bidder is taken from the previous bid.
            val bidderId = newBid?.userId ?: oldBid?.userId

            return if (bidderId == currentUserId) BidAlert.PaymentFailed else null
        }
        /** closed: doesn't have to refer to old item*/
        if (status == "closed") {
            val winnersList =
                newBid?.winnerIds ?: oldBid?.winnerIds ?: emptyList<String>()
            val solo = newBid?.userId

            // A user has won if they are in the winners list or hold the new bid. Any other
            // signed-in user gets Lost.
            val userWon = winnersList.contains(currentUserId) || solo == currentUserId

            return if (userWon) BidAlert.Won else BidAlert.Lost
        }

        // Outbid: wasTheUsersBid && !isTheUsersBid.
        val wasUsersBid = oldBid?.userId == currentUserId
        val isUser = newBid?.userId == currentUserId
        if (wasUsersBid && !isUser && newBid != null) {
            return BidAlert.Outbid(newBid.price)
        }
        return null
    }

    fun onBidAlertDismissed() {
        _uiState.update { state ->
            if (state is UiState.Content) state.copy(bidAlert = null) else state
        }
    }

    // endregion

}
