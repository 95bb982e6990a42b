package com.evrivia.sdk.ui.itemDetail

import com.evrivia.sdk.IGISdkError
import kotlinx.coroutines.flow.update

/**
 * Calls the SDK bid endpoint that matches the confirmation's `mode`:
 *  - `PlaceBid` → [IGISdk.bidOnItem] (non-mobile).
 *  - `MaxBid`   → [IGISdk.maxBid].
 *  - `BuyNow`   → [IGISdk.buyNowBidItem] (instant-purchase bid).
 */
internal suspend fun onConfirmBidSuspend(
    viewModel: IGIItemDetailViewModel,
    confirmation: IGIItemDetailViewModel.BidConfirmation,
) {

    val bidItemId = confirmation.bidItem.id.toString()
    try {
        // The `when` covers every mode, so a new mode must be handled both here and in the result
        // mapping below.
        when (confirmation.mode) {
            IGIItemDetailViewModel.BidMode.PlaceBid -> {
                viewModel.sdk.bidOnItem(
                    bidItemId = bidItemId,
                    amount = IGIItemDetailViewModel.formatWire(confirmation.amount),
                    isMobile = false
                )
            }

            IGIItemDetailViewModel.BidMode.MaxBid -> {
                viewModel.sdk.maxBid(
                    bidItemId = bidItemId,
                    maxValue = IGIItemDetailViewModel.formatWire(confirmation.amount)
                )
            }

            IGIItemDetailViewModel.BidMode.BuyNow -> {
                viewModel.sdk.buyNowBidItem(bidItemId = bidItemId, isMobile = false)
            }
        }

        // Publishes only while the screen still shows content; otherwise it returns early and the
        // refresh is skipped too.
        val content = viewModel._uiState.value as? IGIItemDetailViewModel.UiState.Content
            ?: return
            viewModel._uiState.update {
                content.copy(
                    bidConfirmation = null,
                    purchaseResult = when (confirmation.mode) {
                        IGIItemDetailViewModel.BidMode.PlaceBid -> IGIItemDetailViewModel.PurchaseResult.BidPlaced
                        IGIItemDetailViewModel.BidMode.MaxBid -> IGIItemDetailViewModel.PurchaseResult.MaxBidPlaced
                        IGIItemDetailViewModel.BidMode.BuyNow -> IGIItemDetailViewModel.PurchaseResult.Success
                    }
                )
            }
            // Refresh runs only after a successful call; the failure path leaves the loaded data
            // as it is.
            viewModel.refresh()

    } catch (e: IGISdkError) {
        // Keeps the confirmation open with its busy flag cleared so the user can retry; a
        // confirmation already dismissed stays null.
        val content = viewModel._uiState.value as? IGIItemDetailViewModel.UiState.Content
            ?: return
            viewModel._uiState.update {
                content.copy(
                    bidConfirmation = content.bidConfirmation?.copy(isBusy = false),
                    purchaseResult = IGIItemDetailViewModel.PurchaseResult.Failure(e)
                )
            }
    }

}
