/*
 * Holds the leaderboard screen state in a StateFlow and changes it through two calls, both
 * fetching with sdk.getLeaderboard() in viewModelScope. load() shows Loading, then Content with
 * the users, or Error when an IGISdkError is thrown. refresh() works only on shown Content: it
 * sets isRefreshing, then swaps in the new list or, on failure, keeps the old one.
 */
package com.evrivia.sdk.ui.leaderboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGILeaderboardUser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LeaderboardViewModel(private val sdk: IGISdk) : ViewModel() {
    sealed interface UiState {
        data object Loading : UiState
        /**
         * isRefreshing lets the list stay visible while a refresh fetch runs.
         */
        data class Content(val users: List<IGILeaderboardUser>, val isRefreshing: Boolean = false) : UiState
        data class Error(val error: IGISdkError) : UiState
    }

    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    fun load() {
        viewModelScope.launch {
            _uiState.value = UiState.Loading
            try {
                _uiState.value = UiState.Content(sdk.getLeaderboard())
            } catch (e: IGISdkError) {
                _uiState.value = UiState.Error(e)
            }
        }
    }

    fun refresh() {
        // Refresh does nothing unless Content is shown, and the next check ignores it while one is
        // already running, so repeated pulls start only one fetch.
        val current = _uiState.value as? UiState.Content ?: return
        if (current.isRefreshing) return
        _uiState.update { (it as UiState.Content).copy(isRefreshing = true) }
        viewModelScope.launch {
            try {
                _uiState.value = UiState.Content(sdk.getLeaderboard())
            } catch (e: IGISdkError) {
                // Keep the current list on failure, only clear the refreshing flag. A load()
                // started meanwhile owns the state.
                _uiState.update { ui -> (ui as? UiState.Content)?.copy(isRefreshing = false) ?: ui }
            }
        }
    }
}
