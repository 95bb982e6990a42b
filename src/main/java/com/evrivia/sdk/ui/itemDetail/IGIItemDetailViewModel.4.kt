package com.evrivia.sdk.ui.itemDetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@Suppress("ClassOrdering")
internal class IGIItemDetailViewModel(
    private val sdk: IGISdk,
    private val _uiState: MutableStateFlow<UiState>,
) : ViewModel() {

    /**
     * Which mystery-box action is currently in flight against the backend.
     */
    enum class MysteryAction {
        Reveal,
        Ship,
        Redeem,
    }

    /**
     * Buyer tapped Ship on the continuation card. Marks the ship action as
     * in flight, asks the backend to ship the mystery item and records the
     * outcome (completed or error message) on the mystery state.
     */
    fun onMysteryShipTapped() {
        val content = _uiState.value as? UiState.Content ?: return
        val mystery = content.mysteryPurchase ?: return
        // Blocks a second tap while a request is running, and any action once one has completed,
        // so ship and redeem never both reach the backend for one request.
        if (mystery.inFlight != null || mystery.completed != null) return
        // Clears any earlier error so a retry does not show a stale message.
        _uiState.update {
            content.copy(
                mysteryPurchase = mystery.copy(
                    inFlight = MysteryAction.Ship,
                    errorMessage = null,
                ),
            )
        }
        viewModelScope.launch {
            // Only IGISdkError is turned into an error message; other exceptions are not caught
            // here.
            try {
                sdk.shipMysteryBox(mystery.requestId)
                // Re-reads the state after the call, so if the card was dismissed meanwhile or the
                // screen left Content, the result is dropped.
                updateMysteryState { current ->
                    current.copy(
                        completed = MysteryCompleted.Ship,
                        inFlight = null,
                    )
                }
            } catch (e: IGISdkError) {
                // Clearing inFlight reopens the guard, so the buyer can tap again after a failure.
                updateMysteryState { current ->
                    current.copy(
                        inFlight = null,
                        errorMessage = e.message ?: "Failed to ship mystery item.",
                    )
                }
            }
        }
    }

    /**
     * Buyer tapped redeem-for-credit on the continuation card. Same flow as
     * [onMysteryShipTapped], but against the buy-back endpoint.
     */
    fun onMysteryBuyBackTapped() {
        val content = _uiState.value as? UiState.Content ?: return
        val mystery = content.mysteryPurchase ?: return
        if (mystery.inFlight != null || mystery.completed != null) return
        _uiState.update {
            content.copy(
                mysteryPurchase = mystery.copy(
                    inFlight = MysteryAction.Redeem,
                    errorMessage = null,
                ),
            )
        }
        // Same guard, clearing and result handling as the ship flow.
        viewModelScope.launch {
            try {
                sdk.buyBackMysteryBox(mystery.requestId)
                updateMysteryState { current ->
                    current.copy(
                        completed = MysteryCompleted.Redeem,
                        inFlight = null,
                    )
                }
            } catch (e: IGISdkError) {
                updateMysteryState { current ->
                    current.copy(
                        inFlight = null,
                        errorMessage = e.message ?: "Failed to redeem for credit.",
                    )
                }
            }
        }
    }

    /** Close the continuation card by clearing the mystery journey state. */
    fun onMysteryDismiss() {
        val content = _uiState.value as? UiState.Content ?: return
        if (content.mysteryPurchase == null) return
        _uiState.update {
            content.copy(mysteryPurchase = null)
        }
    }

    /** Applies [transform] to the current mystery state, if there is one. */
    private inline fun updateMysteryState(transform: (MysteryPurchaseState) -> MysteryPurchaseState) {
        // Makes no change when there is no Content or no mystery state, as after a dismiss.
        val content = _uiState.value as? UiState.Content ?: return
        val current = content.mysteryPurchase ?: return
        _uiState.update {
            content.copy(mysteryPurchase = transform(current))
        }
    }

}
