package com.evrivia.sdk.ui.itemDetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIBidItem
import com.evrivia.sdk.data.model.IGIItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.math.max

class IGIItemDetailViewModel() : ViewModel() {

    private val sdk = IGISdk.shared
    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)

    enum class BidMode { PlaceBid, MaxBid, BuyNow }

    /** Owner accepted the discount — claim the discount pass. */
    fun onConfirmDiscount() {
        val current = _uiState.value as? UiState.Content ?: return
        val confirmation = current.discountConfirmation ?: return
        // A second tap while the claim is in flight is ignored, so only one claim request is sent.
        if (confirmation.isSubmitting) return

        _uiState.update {
            current.copy(
                discountConfirmation = confirmation.copy(isSubmitting = true)
            )
        }

        viewModelScope.launch {
            try {
                sdk.claimDiscount(confirmation.discountItem.id.toString())
                // The claim suspends, so state is re-read here; copying `current` would discard
                // any change made while the request was in flight.
                val latest = _uiState.value as? UiState.Content ?: return@launch
                _uiState.update {
                    latest.copy(
                        discountConfirmation = null,
                        purchaseResult = PurchaseResult.DiscountClaimed
                    )
                }
                // Refresh the item so the claimed discount shows.
                refresh()
            } catch (error: IGISdkError) {
                // The discount sheet stays open with isSubmitting cleared, so the user can retry
                // after seeing the failure.
                val latest = _uiState.value as? UiState.Content ?: return@launch
                _uiState.update {
                    latest.copy(
                        discountConfirmation = latest.discountConfirmation?.copy(isSubmitting = false),
                        purchaseResult = PurchaseResult.Failure(error)
                    )
                }
            }
        }
    }

    // ── Bidding ─────────────────────────────────────────────────

    /** Place Bid tapped — opens the confirmation sheet at the next bid amount. */
    fun onPlaceBidTapped() = startBidConfirmation(BidMode.PlaceBid)

    /** Max Bid tapped — opens the confirmation sheet at the next bid amount. */
    fun onMaxBidTapped() = startBidConfirmation(BidMode.MaxBid)

    /** Buy Now tapped — opens the confirmation sheet at the Buy Now price. */
    fun onBuyNowBidTapped() = startBidConfirmation(BidMode.BuyNow)

    private fun startBidConfirmation(mode: BidMode) {
        val current = _uiState.value as? UiState.Content ?: return
        val bid = current.item as? IGIBidItem ?: return
        // Availability is checked before sign-in, so a signed-out user on a closed item sees
        // "unavailable" rather than a sign-in prompt.
        if (!isOpenForBidding(bid)) {
            // The item is no longer open for bidding; surface a clear
            // "no longer available" message.
            _uiState.update { current.copy(purchaseResult = PurchaseResult.Unavailable) }
            return
        }
        if (sdk.currentUser.value == null) {
            // Not signed in: ask the user to sign in first.
            _uiState.update {
                current.copy(signInPromptForPurchase = true)
            }
            return
        }
        // A missing Buy Now price counts as 0 and is treated as unavailable.
        if (mode == BidMode.BuyNow && (bid.buyNowPrice ?: 0.0) <= 0) {
            // Buy Now without a positive price is unavailable.
            _uiState.update { current.copy(purchaseResult = PurchaseResult.Unavailable) }
            return
        }
        val startingAmount = when (mode) {
            BidMode.BuyNow -> bid.buyNowPrice ?: 0.0
            BidMode.PlaceBid, BidMode.MaxBid -> nextBidAmount(bid)
        }
        _uiState.update {
            current.copy(
                bidConfirmation = BidConfirmation(
                    bidItem = bid,
                    mode = mode,
                    amount = startingAmount
                )
            )
        }
    }

    /**
     * User edited the amount in the confirm sheet (PlaceBid/MaxBid only;
     * Buy Now has a fixed price). Clamps the amount to at least the next
     * valid bid amount.
     */
    fun onBidAmountChanged(newAmount: Double) {
        val current = _uiState.value as? UiState.Content ?: return
        val confirmation = current.bidConfirmation ?: return
        // Buy Now keeps its fixed price, so edits are ignored in that mode.
        if (confirmation.mode == BidMode.BuyNow) return

        val min = nextBidAmount(confirmation.bidItem)
        // The amount never drops below the next valid bid. For example, with a minimum of 25.0, an
        // input of 20.0 becomes 25.0, while 30.0 stays 30.0.
        val clamped = max(newAmount, min)
        _uiState.update {
            current.copy(bidConfirmation = confirmation.copy(amount = clamped))
        }
    }

    /**
     * The user tapped "Place Bid" inside the confirmation sheet. Maps to
     * the right SDK method based on [BidMode] and pipes the outcome into
     * [PurchaseResult] so the screen's single dialog can render it.
     */
    fun onConfirmBid() {
        val current = _uiState.value as? UiState.Content ?: return
        val confirmation = current.bidConfirmation ?: return
        // This guard blocks a duplicate bid or purchase from repeated taps while one is
        // submitting.
        if (confirmation.isSubmitting) return

        _uiState.update {
            current.copy(bidConfirmation = confirmation.copy(isSubmitting = true))
        }

        viewModelScope.launch {
            val itemId = confirmation.bidItem.id.toString()
            try {
                val outcome = when (confirmation.mode) {
                    BidMode.PlaceBid -> sdk.placeBid(itemId, confirmation.amount)
                    // Max Bid sends the same placeBid call as Place Bid; only the mode kept in the
                    // sheet differs.
                    BidMode.MaxBid -> sdk.placeBid(itemId, confirmation.amount)
                    BidMode.BuyNow -> sdk.buyNow(itemId)
                }
                // The state is re-read after the suspending call so that changes made meanwhile
                // are not overwritten.
                val latest = _uiState.value as? UiState.Content ?: return@launch
                _uiState.update {
                    latest.copy(
                        bidConfirmation = null,
                        purchaseResult = PurchaseResult.Bid(outcome)
                    )
                }
                // Refresh so the user sees their new top-bid (PlaceBid/MaxBid)
                // or the closed sold item (BuyNow).
                refresh()
            } catch (error: IGISdkError) {
                val latest = _uiState.value as? UiState.Content ?: return@launch
                _uiState.update {
                    latest.copy(
                        bidConfirmation = latest.bidConfirmation?.copy(isSubmitting = false),
                        purchaseResult = PurchaseResult.Failure(error)
                    )
                }
                // 409 races floor — refresh so the confirm sheet re-opens
                // at the new minimum.
                if (error is IGISdkError.ServerError && error.statusCode == 409) {
                    refresh()
                }
            }
        }
    }

    private fun refresh(currentTypeId: String, currentId: String) {
        viewModelScope.launch {
            try {
                val fresh = sdk.getItemDetail(currentId, currentTypeId)
                _uiState.update {
                    val current = it as? UiState.Content
                    // If nothing was shown yet (Loading or Error), a successful load replaces that
                    // state with fresh Content.
                    current?.copy(item = fresh, isRefreshing = false) ?: UiState.Content(item = fresh)
                }
                // Re-evaluate realtime eligibility for the fresh item.
                startRealtimeIfEligible(fresh)
                // If the auction just closed below the reserve, raise the
                // reserve price prompt.
                maybeRaiseReservePricePrompt(fresh)
            } catch (error: IGISdkError) {
                // Keep the existing content if we had one — don't blow
                // away the visible item just because a refresh tick failed.
                val current = _uiState.value
                if (current is UiState.Content) {
                    _uiState.update {
                        (it as UiState.Content).copy(isRefreshing = false, error = error)
                    }
                } else {
                    // The whole screen switches to Error only when there is no content to keep.
                    _uiState.value = UiState.Error(error)
                }
            }
        }
    }

    /**
     * The last bid ID for which we raised a reserve-price prompt. Without
     * this guard, every refresh after the close would re-trigger the
     * dialog and the user would see it pop back up after dismissal.
     */
    private var shownReservePromptBidId: String? = null

    /**
     * Fires the reserve price dialog when: the auction has closed, a
     * reserve above 1 was set, the current user is the highest bidder,
     * and their bid is below the reserve. Raised once per bid.
     */
    private fun maybeRaiseReservePricePrompt(item: IGIItem) {
        val bid = item as? IGIBidItem ?: return
        if (!bid.status.equals("closed", ignoreCase = true)) return

        val reserve = bid.reservePrice ?: return
        if (reserve <= 1) return

        // A signed-out user never gets the reserve prompt.
        val isHighestBidder = isCurrentUserHighestBidder(bid, sdk.currentUser.value?.id ?: return)
        if (!isHighestBidder) return

        val bidAmount = currentBidAmount(bid)
        // A bid equal to the reserve counts as met. With a reserve of 100, a bid of 100 shows no
        // prompt and a bid of 99.5 does.
        if (bidAmount >= reserve) return // the reserve was met

        val bidId = bid.currentBid?.id ?: return
        // The check is keyed on the bid ID, so a newer winning bid below the reserve can prompt
        // again after an earlier one was dismissed.
        if (bidId == shownReservePromptBidId) return
        shownReservePromptBidId = bidId

        _uiState.update {
            // If the state is not Content, it is left unchanged. The bid ID is already recorded,
            // though, so this bid will not prompt later.
            val current = it as? UiState.Content ?: return@update it
            current.copy(
                reservePromptItem = ReservePricePrompt(
                    itemId = bid.id.toString(),
                    reservePrice = reserve
                )
            )
        }
    }
}
