/*
 * Loads the event list from the SDK into one state flow that the UI observes, moving from Loading
 * to Content or Error. load starts or restarts a fetch, while refresh re-fetches and keeps the
 * shown list in place. The UI must call acknowledgeAutoNavigate once it acts on the suggested
 * event so that it is not offered again.
 */
package com.evrivia.sdk.ui.events

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIEvent

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class EventsViewModel(
    private val sdk: IGISdk,
) : ViewModel() {
    sealed interface UiState {
        data object Loading : UiState
        data class Content(
            val events: List<IGIEvent>,
            val isRefreshing: Boolean = false,
            val autoNavigateEvent: IGIEvent? = null,
        ) : UiState
        data class Error(val error: IGISdkError) : UiState
    }

    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * Once set it stays true for the life of this view model, so no later load or refresh offers
     * an event again.
     */
    private var autoNavigateConsumed = false

    fun load() {
        viewModelScope.launch {
            _uiState.value = UiState.Loading
            try {
                val events = sdk.getAllEvents()
                _uiState.value = UiState.Content(
                    events = events,
                    autoNavigateEvent = pickAutoNavigate(events),
                )
            } catch (e: IGISdkError) {
                _uiState.value = UiState.Error(e)
            }
        }
    }

    fun refresh() {
        val current = _uiState.value as? UiState.Content ?: return
        // Ignored while a refresh is running, so repeated requests don't start parallel fetches.
        if (current.isRefreshing) return
        _uiState.update { (it as UiState.Content).copy(isRefreshing = true) }
        viewModelScope.launch {
            try {
                val events = sdk.getAllEvents()
                // The new Content resets isRefreshing to its default of false.
                _uiState.value = UiState.Content(
                    events = events,
                    autoNavigateEvent = pickAutoNavigate(events),
                )
            } catch (_: IGISdkError) {
                // On failure the old events stay shown and only the refreshing flag clears. A
                // load() started meanwhile owns the state.
                _uiState.update { (it as? UiState.Content)?.copy(isRefreshing = false) ?: it }
            }
        }
    }

    fun acknowledgeAutoNavigate() {
        autoNavigateConsumed = true
        _uiState.update { state ->
            (state as? UiState.Content)?.copy(autoNavigateEvent = null) ?: state
        }
    }

    // Auto-navigates only when the list holds exactly one event that is not a promotion.
    private fun pickAutoNavigate(events: List<IGIEvent>): IGIEvent? {
        // A list with one non-promotion event yields that event until the UI acknowledges it, and
        // a list of two events yields null.
        if (autoNavigateConsumed) return null
        val only = events.singleOrNull() ?: return null
        return only.takeIf { !it.isPromotion }
    }
}
