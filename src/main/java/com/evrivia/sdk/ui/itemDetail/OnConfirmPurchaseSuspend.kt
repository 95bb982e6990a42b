package com.evrivia.sdk.ui.itemDetail

import com.evrivia.sdk.IGISdkError
import kotlinx.coroutines.flow.update

/**
 * Executes the sdk buy call(s) for the pending buy confirmation:
 * issues one `sdk.buyItem` call per requested `quantity`, collecting the last `requestId`.
 *
 * If the purchased item is an instant mystery box and a request id came back,
 * the new state transitions to [UiState.Content.mysteryPurchase].
 * Otherwise the purchase result is surfaced as [PurchaseResult.Success].
 */
internal suspend fun onConfirmPurchaseSuspend(
    viewModel: IGIItemDetailViewModel,
    confirmation: IGIItemDetailViewModel.BuyConfirmation,
) {
    var lastRequestId: String? = null
    val buyItemId = confirmation.buyItem.id.toString()
    try {
        // One call per unit, so quantity 3 makes three calls and zero makes none, still ending in
        // Success. A failure stops the loop, so earlier units stay bought while the result shows
        // Failure.
        repeat(confirmation.quantity) {
            lastRequestId = viewModel.sdk.buyItem(
                buyItemId = buyItemId,
                redirectURL = null,
                isMobile = false
            )
        }

        val content = viewModel._uiState.value as? IGIItemDetailViewModel.UiState.Content
            ?: return
            viewModel._uiState.update {
                // Copy the captured var into a val so the null check below smart-casts it to
                // String.
                val requestId = lastRequestId
                // A missing or blank id falls through to the plain Success result.
                val state = if (confirmation.buyItem.isInstantMysteryBox() && !requestId.isNullOrBlank()) {
                    content.copy(
                        buyConfirmation = null,
                        mysteryPurchase = IGIItemDetailViewModel.MysteryPurchaseState(
                            requestId = requestId,
                            price = confirmation.buyItem.creditValue
                        )
                    )
                } else {
                    content.copy(
                        buyConfirmation = null,
                        purchaseResult = IGIItemDetailViewModel.PurchaseResult.Success
                    )
                }

                state

            }
            viewModel.refresh()

    } catch (e: IGISdkError) {
        val content = viewModel._uiState.value as? IGIItemDetailViewModel.UiState.Content
            ?: return
            viewModel._uiState.update {
                content.copy(
                    buyConfirmation = content.buyConfirmation?.copy(isBusy = false),
                    purchaseResult = IGIItemDetailViewModel.PurchaseResult.Failure(e)
                )
            }
    }

}
