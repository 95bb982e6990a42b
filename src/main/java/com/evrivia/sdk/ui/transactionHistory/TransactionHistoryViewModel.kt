package com.evrivia.sdk.ui.transactionHistory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGITransaction

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * View model backing the Transaction History screen.
 *
 * Loads the transaction history for an item once and exposes it as loading / content / error
 * states, newest transaction first.
 */
internal class TransactionHistoryViewModel(
    private val sdk: IGISdk
) : ViewModel() {

    /**
     * Starts as Loading, so the screen shows progress before load is called.
     */
    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    private var hasLoaded = false

    fun load(item: IGIItem) {
        if (hasLoaded) return
        // Set before the coroutine starts, so a second call during a running fetch also returns
        // early.
        hasLoaded = true
        val itemId = item.itemId?.toString()
        // The digital item id is only sent for items that are not tradable physical items.
        val digitalItemId = item.digitalItemId?.takeIf { !item.isTradablePhysicalItem }
        val skuId = item.skuId
        viewModelScope.launch {
            try {
                // Transactions without a date sort as Long.MIN_VALUE, so they come after every
                // dated one.
                val found = sdk.getTransactionHistory(itemId, digitalItemId, skuId, 0L)
                    .sortedByDescending { it.transactionDateEpochSeconds ?: Long.MIN_VALUE }
                _uiState.value = UiState.Content(found)
            } catch (error: IGISdkError) {
                _uiState.value = UiState.Error(error)
            }
        }
    }

    /**
     * Retry entry point. Resets load state so [load] can run again rather than being gated by
     * [hasLoaded] from the first attempt.
     */
    fun retry(item: IGIItem) {
        hasLoaded = false
        _uiState.value = UiState.Loading
        load(item)
    }

    sealed interface UiState {
        data object Loading : UiState
        data class Content(val transactions: List<IGITransaction>) : UiState
        data class Error(val error: IGISdkError) : UiState
    }
}
