package com.evrivia.sdk.ui.itemDetail

import com.evrivia.sdk.IGISdkError
import kotlinx.coroutines.flow.update

/**
 * Adds or removes [itemId] from the user's wishlist behind the toggle.
 * A failed toggle rolls back the optimistic state update and surfaces an
 * error alert.
 */
internal suspend fun onToggleWishlistSuspend(
    viewModel: IGIItemDetailViewModel,
    turningOn: Boolean,
    itemId: String,
) {
    try {
        if (turningOn) {
            viewModel.sdk.addItemToWishList(itemId)
        } else {
            viewModel.sdk.deleteItemFromWishList(itemId)
        }

        // Reflect the new state on the shared store before the per-screen state
        // publish below. A failed call never reaches this line, so the store
        // never flips on a failure.
        if (turningOn) {
            viewModel.wishlistStore.add(itemId)
        } else {
            viewModel.wishlistStore.remove(itemId)
        }

            // Builds on the current state `it`, leaving `isInWishlist` as it stands and clearing
            // only the busy flag.
            viewModel._uiState.update {
                val content = it as? IGIItemDetailViewModel.UiState.Content
                val state: IGIItemDetailViewModel.UiState = if (content != null) {
                    content.copy(
                        isWishlistBusy = false
                    )
                } else {
                    // Non-content states pass through unchanged.
                    it
                }
                state

            }

    } catch (e: IGISdkError) {
            // Restores the flag to its pre-toggle value, so a failed add (turningOn = true) leaves
            // it false. The store was never touched on this path.
            viewModel._uiState.update {
                val content = it as? IGIItemDetailViewModel.UiState.Content
                val state: IGIItemDetailViewModel.UiState = if (content != null) {
                    content.copy(
                        isInWishlist = !turningOn,
                        isWishlistBusy = false,
                        wishlistAlert = IGIItemDetailViewModel.WishlistAlert.Error(e)
                    )
                } else {
                    it
                }
                state

            }

    }

}
