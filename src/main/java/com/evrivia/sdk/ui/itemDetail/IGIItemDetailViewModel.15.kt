package com.evrivia.sdk.ui.itemDetail

import androidx.lifecycle.ViewModel
import com.evrivia.sdk.IGISdkError

/**
 * Item detail view model, with its UI state and wishlist alert types.
 */
class IGIItemDetailViewModel : ViewModel() {

    /**
     * Sealed, so an exhaustive `when` over UiState must handle every state listed here.
     */
    sealed interface UiState {
        data object Loading : UiState
        data class Error(val error: IGISdkError) : UiState
    }

    sealed interface WishlistAlert {
        data object LoginRequired : WishlistAlert
        data class Error(val error: IGISdkError) : WishlistAlert
    }
}
