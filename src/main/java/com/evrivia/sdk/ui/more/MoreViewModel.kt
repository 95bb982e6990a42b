/*
 * Holds the state for a "more" screen: a points balance and two visibility flags. load() fills
 * them from two independent coroutines. Each one changes only its own fields through update, so
 * they can finish in either order.
 */
package com.evrivia.sdk.ui.more

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MoreViewModel(private val sdk: IGISdk) : ViewModel() {

    /**
     * pointsBalance stays null when no user is signed in or when the points call fails. Both flags
     * start true.
     */
    data class UiState(
        val pointsBalance: Double? = null,
        val showLeaderboard: Boolean = true,
        val showMarketplace: Boolean = true,
    )

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    fun load() {
        viewModelScope.launch { fetchPointsBalance() }
        viewModelScope.launch { fetchCompanyFlags() }
    }

    private suspend fun fetchPointsBalance() {
        if (sdk.currentUser.value == null) {
            _uiState.update { it.copy(pointsBalance = null) }
            return
        }
        // Takes the first non-null of pointsBalance, available and total. runCatching turns any
        // thrown failure into null.
        val balance = runCatching { sdk.getUserLoyaltyPoints() }
            .getOrNull()
            ?.let { it.pointsBalance ?: it.available ?: it.total }
        _uiState.update { it.copy(pointsBalance = balance) }
    }

    private suspend fun fetchCompanyFlags() {
        try {
            val settings = sdk.getCompanySettings()
            _uiState.update {
                it.copy(
                    showLeaderboard = settings.showLeaderboard,
                    showMarketplace = settings.showMarketplace,
                )
            }
        } catch (e: IGISdkError) {
            // Fail open — visibility defaults stand.
        }
    }
}
