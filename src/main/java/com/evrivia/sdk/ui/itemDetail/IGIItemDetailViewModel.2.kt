package com.evrivia.sdk.ui.itemDetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIBuyItem
import kotlin.math.max
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

public class IGIItemDetailViewModel : ViewModel() {
    private lateinit var sdk: IGISdk

    /**
     * This must be assigned before any public method runs. Otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _uiState: MutableStateFlow<UiState>

    public fun dismissWishlistAlert() {
        _uiState.update { state ->
            val content = state as? UiState.Content ?: return@update state
            content.copy(wishlistAlert = null)
        }
    }

    /**
     * Checks through the SDK whether the current user owns the digital
     * asset, then sets [UiState.Content.digitalAssetUrl] to the asset URL,
     * or raises [DigitalAssetAlert.LockedToOwner] when they don't.
     * Taps while a check is in flight are no-ops because
     * [UiState.Content.isCheckingDigitalAssetOwnership] gates the call.
     */
    public fun onDigitalAssetTapped() {
        val content = _uiState.value as? UiState.Content ?: return
        // A blank SKU is treated the same as a missing one.
        val skuId = content.item.skuId?.takeIf { it.isNotBlank() } ?: run {
            _uiState.update { content.copy(digitalAssetAlert = DigitalAssetAlert.MissingSku) }
            return
        }
        val firebaseRef = content.item.actualAssetUrl?.takeIf { it.isNotBlank() } ?: run {
            _uiState.update { content.copy(digitalAssetAlert = DigitalAssetAlert.MissingUrl) }
            return
        }
        // This check comes after the SKU and URL checks, so missing-data alerts are still raised
        // while a check is in flight.
        if (content.isCheckingDigitalAssetOwnership) return

        // The flag is set before launching, so a second tap that arrives before the coroutine runs
        // returns early at the check above.
        _uiState.update { content.copy(isCheckingDigitalAssetOwnership = true) }

        viewModelScope.launch {
            try {
                val owns = sdk.isOwnerOfDigitalAsset(skuId)
                // State is read again here rather than reusing the captured content, because the
                // user may have changed it while the SDK call was suspended. If the screen is no
                // longer Content, the state is left as it is.
                _uiState.update { state ->
                    val c = state as? UiState.Content ?: return@update state
                    if (owns) {
                        c.copy(
                            isCheckingDigitalAssetOwnership = false,
                            digitalAssetUrl = firebaseRef,
                        )
                    } else {
                        c.copy(
                            isCheckingDigitalAssetOwnership = false,
                            digitalAssetAlert = DigitalAssetAlert.LockedToOwner,
                        )
                    }
                }
            } catch (e: IGISdkError) {
                // This also clears the in-flight flag on an SDK error, so the user can tap again.
                _uiState.update { state ->
                    val c = state as? UiState.Content ?: return@update state
                    c.copy(
                        isCheckingDigitalAssetOwnership = false,
                        digitalAssetAlert = DigitalAssetAlert.Error(e),
                    )
                }
            }
        }
    }

    /**
     * Clears the loaded [UiState.Content.digitalAssetUrl] once the asset
     * player is dismissed.
     */
    public fun onDigitalAssetPlayerDismissed() {
        _uiState.update { state ->
            val content = state as? UiState.Content ?: return@update state
            content.copy(digitalAssetUrl = null)
        }
    }

    /**
     * Dismisses the current digital asset alert.
     */
    public fun dismissDigitalAssetAlert() {
        _uiState.update { state ->
            val content = state as? UiState.Content ?: return@update state
            content.copy(digitalAssetAlert = null)
        }
    }

    /**
     * Opens the mystery box component sheet. No-op unless the item is a
     * mystery box.
     */
    public fun onViewComponentsTapped() {
        val content = _uiState.value as? UiState.Content ?: return
        if (!content.item.isMysteryBox) return
        _uiState.update { content.copy(showMysteryComponentsSheet = true) }
    }

    /**
     * Closes the mystery box component sheet.
     */
    public fun onMysteryComponentsSheetDismissed() {
        _uiState.update { state ->
            val content = state as? UiState.Content ?: return@update state
            content.copy(showMysteryComponentsSheet = false)
        }
    }

    /**
     * User tapped the buy button. No-op unless the item is an [IGIBuyItem].
     *
     *  - Item not open for purchase → arm [UiState.Content.purchaseResult]
     *    with [PurchaseResult.Unavailable].
     *  - No signed-in user → arm [UiState.Content.showLoginRequired].
     *  - Otherwise → arm [UiState.Content.buyConfirmation] with a quantity of 1.
     */
    public fun onBuyTapped() {
        val content = _uiState.value as? UiState.Content ?: return
        val buyItem = content.item as? IGIBuyItem ?: return
        if (!isOpenForPurchase(buyItem)) {
            _uiState.update { content.copy(purchaseResult = PurchaseResult.Unavailable) }
            return
        }
        // A null current user is treated as signed out.
        if (sdk.currentUser.value == null) {
            _uiState.update { content.copy(showLoginRequired = true) }
            return
        }
        _uiState.update {
            content.copy(
                buyConfirmation = BuyConfirmation(
                    buyItem = buyItem,
                    quantity = 1,
                ),
            )
        }
    }

    /**
     * Line-item quantity selector change from the [BuyConfirmation]
     * sheet. No-op when no buy confirmation is open; clamps to
     * `[1, quantity]` of the buy item, unbounded when it has no quantity.
     */
    public fun onQuantityChanged(newQuantity: Int) {
        val content = _uiState.value as? UiState.Content ?: return
        val confirmation = content.buyConfirmation ?: return
        // A null item quantity means no limit, so the clamp only enforces the lower bound of 1.
        val cap = confirmation.buyItem.quantity ?: Int.MAX_VALUE
        // The upper bound is lifted to at least 1 so coerceIn never gets an empty range, which
        // would throw. For example, a cap of 0 gives the range [1, 1] and any input becomes 1,
        // while a cap of 3 turns an input of 5 into 3.
        val clamped = newQuantity.coerceIn(1, max(1, cap))
        _uiState.update { content.copy(buyConfirmation = confirmation.copy(quantity = clamped)) }
    }

    /**
     * Sets the payment label and error on whichever confirmation sheets
     * are currently armed. No-op unless content is shown.
     */
    public fun onPaymentLabelChanged(label: String?, error: Throwable? = null) {
        val content = _uiState.value as? UiState.Content ?: return
        // Only sheets that are already non-null get the label. Null ones stay null, so this never
        // opens a sheet. Every armed sheet also stops showing its loading state.
        _uiState.update {
            content.copy(
                buyConfirmation = content.buyConfirmation?.copy(
                    paymentLabel = label,
                    isLoadingPaymentLabel = false,
                    paymentMethodError = error,
                ),
                bidConfirmation = content.bidConfirmation?.copy(
                    paymentLabel = label,
                    isLoadingPaymentLabel = false,
                    paymentMethodError = error,
                ),
                auctionConfirmation = content.auctionConfirmation?.copy(
                    paymentLabel = label,
                    isLoadingPaymentLabel = false,
                    paymentMethodError = error,
                ),
                raffleConfirmation = content.raffleConfirmation?.copy(
                    paymentLabel = label,
                    isLoadingPaymentLabel = false,
                    paymentMethodError = error,
                ),
            )
        }
    }

}
