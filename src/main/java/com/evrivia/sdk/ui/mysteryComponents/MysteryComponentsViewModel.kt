/*
 * Fetches a mystery item's components from the SDK on viewModelScope and publishes Loading, then
 * Content or Error, through a read-only StateFlow for observers to collect; each load call first
 * resets the state to Loading.
 */
package com.evrivia.sdk.ui.mysteryComponents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIMysteryComponent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Loads the components of a mystery item through the SDK and exposes the
 * result as [UiState].
 */
class MysteryComponentsViewModel(private val sdk: IGISdk) : ViewModel() {

    sealed interface UiState {
        data object Loading : UiState
        data class Content(val components: List<IGIMysteryComponent>) : UiState
        data class Error(val error: IGISdkError) : UiState
    }

    /**
     * Starts as Loading, so collectors see a state even before load is called.
     */
    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    fun load(itemId: String) {
        viewModelScope.launch {
            _uiState.value = UiState.Loading
            // Only IGISdkError is turned into an Error state; other exceptions are not caught
            // here.
            _uiState.value = try {
                UiState.Content(sdk.getMysteryItemComponents(itemId))
            } catch (e: IGISdkError) {
                UiState.Error(e)
            }
        }
    }
}
