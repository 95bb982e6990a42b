/*
 * Holds the screen state for three tabs of items and loads each tab's list from the SDK. Every
 * state change goes through the single _uiState flow, which the UI reads as uiState. The init
 * collector watches the current user: a sign-out clears all lists, and the first non-null user
 * triggers a load. Tab changes, refreshes and loadIfNeeded all go through reload, which cancels
 * the fetch already in flight through loadJob before launching a new one.
 */
package com.evrivia.sdk.ui.currentActivity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Three tabs backed by three SDK calls; the ViewModel just exposes state.
 */
internal class CurrentActivityViewModel(
    private val sdk: IGISdk,
) : ViewModel() {

    enum class Tab { LIVE_BIDS, WISHLIST, OFFERS }

    data class UiState(
        val selectedTab: Tab = Tab.LIVE_BIDS,
        val liveBids: List<IGIItem> = emptyList(),
        val wishList: List<IGIItem> = emptyList(),
        val offers: List<IGIItem> = emptyList(),
        val isLoading: Boolean = false,
        val isRefreshing: Boolean = false,
        val hasLoadedData: Boolean = false,
        /** Set when the SDK's current user is null. */
        val isLoggedOut: Boolean = false,
        val error: IGISdkError? = null,
    ) {
        /**
         * Only the selected tab's list is returned, and the other two keep whatever they last
         * loaded.
         */
        val itemsForSelection: List<IGIItem>
            get() = when (selectedTab) {
                Tab.LIVE_BIDS -> liveBids
                Tab.WISHLIST -> wishList
                Tab.OFFERS -> offers
            }
    }

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * Shared by the collector and loadIfNeeded so the first load after each sign-in happens once;
     * a sign-out resets it.
     */
    private var hasLoaded = false
    /** The running fetch; a newer reload or a sign-out cancels it. */
    private var loadJob: Job? = null

    init {
        viewModelScope.launch {
            sdk.currentUser.collect { user ->
                if (user == null) {
                    // Cancelled first, so that a fetch finishing after sign-out cannot refill the
                    // lists that are cleared just below.
                    loadJob?.cancel()
                    _uiState.update {
                        it.copy(
                            liveBids = emptyList(),
                            wishList = emptyList(),
                            offers = emptyList(),
                            isLoading = false,
                            isRefreshing = false,
                            hasLoadedData = false,
                            isLoggedOut = true,
                        )
                    }
                    hasLoaded = false
                } else if (!hasLoaded) {
                    // Set before reload, so further non-null user emissions do not start another
                    // load.
                    hasLoaded = true
                    reload()
                }
            }
        }
    }

    /** Loads the selected tab once, if a user is signed in. */
    fun loadIfNeeded() {
        if (hasLoaded) return
        if (sdk.currentUser.value == null) return
        hasLoaded = true
        reload()
    }

    fun onTabSelected(tab: Tab) {
        if (_uiState.value.selectedTab == tab) return
        // hasLoadedData is cleared so the UI does not treat the new tab's earlier list as freshly
        // loaded.
        _uiState.update { it.copy(selectedTab = tab, hasLoadedData = false, error = null) }
        reload()
    }

    fun reload() {
        // Without a user this writes the same cleared, logged-out state as the sign-out branch in
        // init.
        if (sdk.currentUser.value == null) {
            _uiState.update {
                it.copy(
                    liveBids = emptyList(),
                    wishList = emptyList(),
                    offers = emptyList(),
                    isLoading = false,
                    isRefreshing = false,
                    hasLoadedData = false,
                    isLoggedOut = true,
                )
            }
            return
        }
        // An earlier fetch still running is cancelled, so only this one lands.
        loadJob?.cancel()
        _uiState.update {
            it.copy(
                isLoading = !it.isRefreshing,
                hasLoadedData = false,
                isLoggedOut = false,
                error = null,
            )
        }
        loadJob = viewModelScope.launch {
            // The tab is read once before the call, so the result goes into the list of the tab
            // that was requested.
            val tab = _uiState.value.selectedTab
            try {
                val items = when (tab) {
                    Tab.LIVE_BIDS -> sdk.getAllMyBids()
                    Tab.WISHLIST -> sdk.getMyWishListItems()
                    Tab.OFFERS -> sdk.getUserOffers()
                }
                // The list for the requested tab is written even if the user has switched tabs
                // since, and both loading flags end here.
                _uiState.update { state ->
                    when (tab) {
                        Tab.LIVE_BIDS -> state.copy(liveBids = items)
                        Tab.WISHLIST -> state.copy(wishList = items)
                        Tab.OFFERS -> state.copy(offers = items)
                    }.copy(isLoading = false, isRefreshing = false, hasLoadedData = true)
                }
            } catch (e: IGISdkError) {
                // Only IGISdkError is caught; the lists keep their previous contents, and the
                // error stays set until dismissError or the next reload.
                _uiState.update { it.copy(isLoading = false, isRefreshing = false, error = e) }
            }
        }
    }

    fun refresh() {
        // A refresh that is already running is not restarted, so repeated pulls do not cancel its
        // fetch.
        if (_uiState.value.isRefreshing) return
        _uiState.update { it.copy(isRefreshing = true) }
        reload()
    }

    fun dismissError() {
        _uiState.update { it.copy(error = null) }
    }

    fun onAuthenticated() {
        // The currentUser collector above already triggers reload after the
        // sign-out → sign-in transition; nothing extra needed here.
    }
}
