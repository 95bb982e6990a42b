package com.evrivia.sdk.ui.itemDetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIDiscountItem
import com.evrivia.sdk.data.model.IGIRaffleItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Handlers that react to buy, raffle and discount actions by updating the UI state.
public class IGIItemDetailViewModel : ViewModel() {

    private val sdk = IGISdk()

    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)

    internal fun applyBuyItemUpdate(update: BuyItemUpdate) {
        val content = _uiState.value as? UiState.Content ?: return
        val current = content.item as? IGIBuyItem ?: return
        // A null or unchanged quantity leaves the state untouched.
        val newQuantity = update.quantity ?: return
        if (newQuantity == current.quantity) return

        _uiState.update {
            content.copy(
                item = current.copy(quantity = newQuantity),
            )
        }
    }

    public fun onJoinRaffleTapped() {
        val content = _uiState.value as? UiState.Content ?: return
        val raffleItem = content.item as? IGIRaffleItem ?: return

        // Availability is checked before login, so logged-out users still see Unavailable for
        // closed items.
        if (!isOpenForRaffle(raffleItem)) {
            _uiState.update { content.copy(purchaseResult = PurchaseResult.Unavailable) }
            return
        }

        if (sdk.currentUser.value == null) {
            _uiState.update { content.copy(showLogin = true) }
            return
        }

        // Only free raffles block re-entry; paid raffles may be entered again.
        if (raffleItem.isFree && raffleItem.hasEntered) {
            _uiState.update { content.copy(purchaseResult = PurchaseResult.RaffleAlreadyEntered) }
            return
        }

        // An id that matches no current offer gives no offer, so the quantity falls back to 1.
        val selectedOffer = content.selectedRaffleOfferId?.let { offerId ->
            raffleItem.discountedOffers.firstOrNull { it.id == offerId }
        }

        _uiState.update {
            val quantity = selectedOffer?.quantity ?: 1
            content.copy(
                raffleConfirmation = RaffleConfirmation(
                    raffleItem = raffleItem,
                    quantity = quantity,
                    selectedOfferId = selectedOffer?.id,
                ),
            )
        }
    }

    public fun onRaffleOfferSelected(offerId: String) {
        val content = _uiState.value as? UiState.Content ?: return
        // Selecting the already selected offer clears the selection.
        val newOfferId = if (content.selectedRaffleOfferId == offerId) null else offerId
        _uiState.update { content.copy(selectedRaffleOfferId = newOfferId) }
    }

    public fun onRaffleQuantityChanged(newQuantity: Int) {
        val content = _uiState.value as? UiState.Content ?: return
        val confirmation = content.raffleConfirmation ?: return
        // While a selected offer exists, the quantity stays fixed.
        if (confirmation.selectedOffer != null) return
        // Keeps the quantity within 1..10, e.g. 0 becomes 1 and 15 becomes 10.
        val clamped = newQuantity.coerceIn(1, 10)
        _uiState.update {
            content.copy(
                raffleConfirmation = confirmation.copy(quantity = clamped),
            )
        }
    }

    public fun onReferralCodeChanged(code: String) {
        val content = _uiState.value as? UiState.Content ?: return
        val confirmation = content.raffleConfirmation ?: return
        _uiState.update {
            content.copy(
                raffleConfirmation = confirmation.copy(referralCode = code, referralCodeError = false),
            )
        }
    }

    public fun onConfirmRaffle() {
        val state = _uiState.value as? UiState.Content ?: return
        val confirmation = state.raffleConfirmation ?: return
        // Guards against a second tap while a submission is in flight; the flag is cleared only on
        // failure or replaced by a null confirmation on success.
        if (confirmation.isSubmitting) return

        // Whitespace-only codes count as missing when a referral code is mandatory.
        if (confirmation.raffleItem.referralCodeMandatory && confirmation.referralCode.isBlank()) {
            _uiState.update {
                state.copy(
                    raffleConfirmation = confirmation.copy(referralCodeError = true),
                )
            }
            return
        }

        _uiState.update {
            state.copy(
                raffleConfirmation = confirmation.copy(isSubmitting = true),
            )
        }

        viewModelScope.launch {
            try {
                // A blank referral code is sent as null.
                sdk.raffleOnItem(
                    itemId = confirmation.raffleItem.id.toString(),
                    quantity = confirmation.quantity,
                    raffleOfferId = confirmation.selectedOfferId,
                    referralCode = confirmation.referralCode.ifBlank { null },
                    isFracture = false,
                )

                // State is read again after the suspend call because it may have changed
                // meanwhile; if it is no longer Content, the result is dropped.
                val updatedContent = _uiState.value as? UiState.Content ?: return@launch
                _uiState.update {
                    updatedContent.copy(
                        raffleConfirmation = null,
                        purchaseResult = PurchaseResult.RaffleEntered(confirmation.quantity),
                    )
                }

                refresh()
            } catch (e: IGISdkError) {
                // On failure the current confirmation stays open with isSubmitting reset so the
                // user can retry; the error is passed on in the result.
                val updatedContent = _uiState.value as? UiState.Content ?: return@launch
                _uiState.update {
                    updatedContent.copy(
                        raffleConfirmation = updatedContent.raffleConfirmation?.copy(isSubmitting = false),
                        purchaseResult = PurchaseResult.Failure(e),
                    )
                }
            }
        }
    }

    public fun onClaimDiscountTapped() {
        val content = _uiState.value as? UiState.Content ?: return
        val discountItem = content.item as? IGIDiscountItem ?: return

        if (!isOpenForClaim(discountItem)) {
            _uiState.update { content.copy(purchaseResult = PurchaseResult.Unavailable) }
            return
        }

        if (sdk.currentUser.value == null) {
            _uiState.update { content.copy(showLogin = true) }
            return
        }

        _uiState.update {
            content.copy(
                discountConfirmation = DiscountConfirmation(discountItem),
            )
        }
    }
}
