package com.evrivia.sdk.ui.itemDetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class IGIItemDetailViewModel(
    private val sdk: IGISdk,
) : ViewModel() {

    /**
     * State starts as Loading, and every handler below ignores calls until it becomes Content.
     */
    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)

    /**
     * Records which mystery action is in flight; this class only sets Reveal.
     */
    enum class MysteryAction { Reveal, Ship, Redeem }

    fun onPaymentLoadingStarted() {
        val current = _uiState.value as? UiState.Content ?: return
        // Flags whichever confirmation is open as loading the payment and clears its payment error.
        _uiState.update {
            current.copy(
                buyConfirmation = current.buyConfirmation?.copy(isPaymentLoading = true, paymentError = null),
                bidConfirmation = current.bidConfirmation?.copy(isPaymentLoading = true, paymentError = null),
                auctionConfirmation = current.auctionConfirmation?.copy(isPaymentLoading = true, paymentError = null),
                raffleConfirmation = current.raffleConfirmation?.copy(isPaymentLoading = true, paymentError = null),
            )
        }
    }

    /**
     * Dismisses whichever purchase modal is currently visible. No-ops while any
     * confirmation is submitting so the buyer can't orphan a payment mid-flight.
     */
    fun onCancelConfirmation() {
        val current = _uiState.value as? UiState.Content ?: return
        // All five confirmations gate on the same guard — if any of them is
        // submitting, the cancel is swallowed.
        if (current.buyConfirmation?.isSubmitting == true) return
        if (current.bidConfirmation?.isSubmitting == true) return
        if (current.auctionConfirmation?.isSubmitting == true) return
        if (current.raffleConfirmation?.isSubmitting == true) return
        if (current.discountConfirmation?.isSubmitting == true) return
        _uiState.update {
            // All five modals are cleared together, because only one is expected to be open.
            current.copy(
                buyConfirmation = null,
                bidConfirmation = null,
                auctionConfirmation = null,
                raffleConfirmation = null,
                discountConfirmation = null,
            )
        }
    }

    fun onConfirmPurchase() {
        val current = _uiState.value as? UiState.Content ?: return
        val confirmation = current.buyConfirmation ?: return
        if (confirmation.isSubmitting) return

        // isSubmitting is set before launching, so a repeat tap returns early at the isSubmitting
        // check instead of submitting twice.
        _uiState.update {
            current.copy(
                buyConfirmation = confirmation.copy(isSubmitting = true),
            )
        }
        viewModelScope.launch {
            // The snapshot taken before isSubmitting was set is passed here.
            submitPurchase(confirmation)
        }
    }

    /**
     * Clears the purchase result. Success, raffle entry and discount claim also
     * request a dismiss so the host returns to browse; every other result (or
     * no result) only clears the result.
     */
    fun onPurchaseResultDismissed() {
        val current = _uiState.value as? UiState.Content ?: return
        // This is an exhaustive when, so a new PurchaseResult type won't compile until it is
        // sorted into one of these branches.
        val shouldRequestDismiss = when (current.purchaseResult) {
            PurchaseResult.Success,
            is PurchaseResult.RaffleEntered,
            PurchaseResult.DiscountClaimed,
            -> true
            PurchaseResult.BidPlaced,
            PurchaseResult.MaxBidPlaced,
            is PurchaseResult.AuctionJoined,
            PurchaseResult.RaffleAlreadyEntered,
            PurchaseResult.Unavailable,
            is PurchaseResult.Failure,
            null,
            -> false
        }
        _uiState.update {
            current.copy(
                purchaseResult = null,
                dismissRequested = shouldRequestDismiss || current.dismissRequested,
            )
        }
    }

    /**
     * Clears the one-shot dismiss-request flag.
     */
    fun acknowledgeDismiss() {
        _uiState.update { prev ->
            val current = prev as? UiState.Content ?: return@update prev
            current.copy(dismissRequested = false)
        }
    }

    /**
     * Resets the auth-prompt flag when the auth sheet is dismissed.
     */
    fun onAuthSheetDismissed() {
        _uiState.update { prev ->
            val current = prev as? UiState.Content ?: return@update prev
            current.copy(isAuthPromptVisible = false)
        }
    }

    /**
     * Mystery-box "Reveal what's inside" CTA tap. If no reveal is in flight and
     * the purchase isn't already completed, asks the SDK to reveal the box and
     * stores the revealed item, or the error message on failure.
     */
    fun onMysteryRevealTapped() {
        val current = _uiState.value as? UiState.Content ?: return
        val purchase = current.mysteryPurchase ?: return
        // This blocks a second tap while a reveal runs, and any action once the purchase is
        // completed.
        if (purchase.inFlight != null || purchase.completed != null) return

        // Mark the reveal as in flight.
        _uiState.update {
            current.copy(
                mysteryPurchase = purchase.copy(inFlight = MysteryAction.Reveal, error = null),
            )
        }
        viewModelScope.launch {
            try {
                val revealed = sdk.revealMysteryBox(purchase.requestId)
                // The reveal suspends, so state is re-read afterwards. If the screen has left
                // Content or the mystery purchase was cleared meanwhile, the result is dropped
                // instead of restoring stale state.
                val latest = _uiState.value as? UiState.Content ?: return@launch
                val currentPurchase = latest.mysteryPurchase ?: return@launch
                _uiState.update {
                    latest.copy(
                        mysteryPurchase = currentPurchase.copy(
                            inFlight = null,
                            // Prefer the server-returned item; fall back to
                            // the one already held.
                            revealedItem = revealed ?: currentPurchase.revealedItem,
                        ),
                    )
                }
            } catch (error: IGISdkError) {
                // The state is re-read after the failure for the same reason, so the error lands
                // on the latest state or is dropped.
                val latest = _uiState.value as? UiState.Content ?: return@launch
                val currentPurchase = latest.mysteryPurchase ?: return@launch
                _uiState.update {
                    latest.copy(
                        mysteryPurchase = currentPurchase.copy(
                            inFlight = null,
                            error = error.message ?: "Failed to reveal mystery item.",
                        ),
                    )
                }
            }
        }
    }

}
