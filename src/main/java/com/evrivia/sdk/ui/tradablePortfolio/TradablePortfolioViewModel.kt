package com.evrivia.sdk.ui.tradablePortfolio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIRequestItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State holder for the tradable portfolio. Exposes raw domain models and lets
 * the view decide how to render them.
 *
 * On refresh failure (distinct from initial-load failure) the already-loaded
 * items are preserved in state and the error is surfaced via [refreshError]
 * for a brief non-blocking notice, rather than replacing the list with an
 * error screen.
 */
class TradablePortfolioViewModel(private val sdk: IGISdk) : ViewModel() {

    /**
     * Only Content carries items, so refresh and dismiss act on nothing else.
     */
    sealed interface UiState {
        data object Loading : UiState
        data class Content(
            val items: List<IGIRequestItem>,
            val isRefreshing: Boolean = false,
            val refreshError: IGISdkError? = null,
        ) : UiState
        data class Error(val error: IGISdkError) : UiState
    }

    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /** Initial load. Shows [UiState.Loading] until data arrives or fails. */
    fun load() {
        viewModelScope.launch {
            // This replaces any shown list with Loading, unlike refresh().
            _uiState.value = UiState.Loading
            try {
                val items = sdk.getMyDigitalItems()
                _uiState.value = UiState.Content(items = items)
            } catch (e: IGISdkError) {
                _uiState.value = UiState.Error(e)
            }
        }
    }

    /**
     * Pull-to-refresh. Keeps existing items visible; only flips [isRefreshing].
     * A no-op if the current state isn't [UiState.Content] (nothing to refresh
     * yet — either still loading or in a terminal error state).
     */
    fun refresh() {
        val current = (_uiState.value as? UiState.Content) ?: return
        // A second pull while a refresh is still running is ignored, so only one refresh request
        // is in flight at a time.
        if (current.isRefreshing) return
        _uiState.update { (it as UiState.Content).copy(isRefreshing = true) }
        viewModelScope.launch {
            try {
                val items = sdk.getMyDigitalItems()
                // A fresh Content resets isRefreshing to false and drops any earlier refreshError,
                // so a successful refresh also clears a stale notice.
                _uiState.value = UiState.Content(items = items)
            } catch (e: IGISdkError) {
                // The previously loaded items stay in place; only the spinner flag is cleared and
                // the error kept for the notice. A load() started meanwhile owns the state.
                _uiState.update {
                    (it as? UiState.Content)?.copy(isRefreshing = false, refreshError = e) ?: it
                }
            }
        }
    }

    fun dismissRefreshError() {
        val current = (_uiState.value as? UiState.Content) ?: return
        if (current.refreshError == null) return
        _uiState.update { (it as UiState.Content).copy(refreshError = null) }
    }
}
