/*
 * Holds the account-history screen's state for three tabs and fetches each tab's data from the SDK
 * as the signed-in user comes and goes. The init collector on sdk.currentUser starts the first
 * load after login and wipes all data on logout. reload fetches only the selected tab, and refresh
 * and onTabSelected both go through it. Purchases are paged: reload fetches page 1 and
 * loadMorePurchases appends later pages. Everything is published through one StateFlow of UiState,
 * and loadJob holds the running fetch so a newer reload or a logout can cancel it.
 */
package com.evrivia.sdk.ui.accountHistory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIRequestItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AccountHistoryViewModel(private val sdk: IGISdk) : ViewModel() {

    enum class Tab {
        PURCHASES,
        SALES,
        ACTIONS
    }

    /**
     * hasLoadedData turns true only after the selected tab's fetch succeeds, and loadMorePurchases
     * waits for it; canLoadMorePurchases starts true until a page reports no nextPage.
     */
    data class UiState(
        val selectedTab: Tab = Tab.PURCHASES,
        val purchases: List<IGIRequestItem> = emptyList(),
        val sales: List<IGIRequestItem> = emptyList(),
        val actions: List<String> = emptyList(),
        val isLoading: Boolean = false,
        val isLoadingMore: Boolean = false,
        val canLoadMorePurchases: Boolean = true,
        val isRefreshing: Boolean = false,
        val hasLoadedData: Boolean = false,
        val isLoggedOut: Boolean = false,
        val error: IGISdkError? = null
    )

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * Set by whichever of the collector or loadIfNeeded starts the first load, so only one of them
     * starts it per login; logout resets it.
     */
    private var hasLoaded = false
    /**
     * Number of the last purchases page fetched: 0 before any, set to 1 by reload, then 2, 3 and
     * so on by loadMorePurchases.
     */
    private var purchasesPage = 0
    /** The running load or load-more; a newer load or a logout cancels it. */
    private var loadJob: Job? = null

    init {
        viewModelScope.launch {
            // A null user clears the session; a non-null user triggers reload only while hasLoaded
            // is false, so a later non-null emission does not reload again.
            sdk.currentUser.collect { user ->
                if (user == null) {
                    // Logged out: clear all session data and allow a fresh load on the next login.
                    loadJob?.cancel()
                    _uiState.update { it.copy(
                        purchases = emptyList(),
                        sales = emptyList(),
                        actions = emptyList(),
                        isLoading = false,
                        isLoadingMore = false,
                        isRefreshing = false,
                        hasLoadedData = false,
                        isLoggedOut = true
                    ) }
                    hasLoaded = false
                    purchasesPage = 0
                } else if (!hasLoaded) {
                    hasLoaded = true
                    reload()
                }
            }
        }
    }

    fun onAuthenticated() {
        // Auto-load is driven by the currentUser collector in init.
    }

    /**
     * Does nothing if a first load already started or nobody is signed in.
     */
    fun loadIfNeeded() {
        if (hasLoaded) return
        if (sdk.currentUser.value == null) return
        hasLoaded = true
        reload()
    }

    fun onTabSelected(tab: Tab) {
        if (_uiState.value.selectedTab == tab) return
        // Resetting hasLoadedData blocks load-more until the new tab's first fetch succeeds;
        // choosing the tab already shown returns early above.
        _uiState.update { it.copy(selectedTab = tab, hasLoadedData = false, error = null) }
        reload()
    }

    // Reload never clears data upfront. isLoading is not set while a refresh is in progress.
    fun reload() {
        // Clears the data like a logout, but leaves loadJob, hasLoaded and purchasesPage
        // untouched.
        if (sdk.currentUser.value == null) {
            _uiState.update { it.copy(
                purchases = emptyList(),
                sales = emptyList(),
                actions = emptyList(),
                isLoading = false,
                isRefreshing = false,
                hasLoadedData = false,
                isLoggedOut = true
            ) }
            return
        }
        // An earlier fetch still running is cancelled, so it can't land over this one.
        loadJob?.cancel()
        _uiState.update { it.copy(
            isLoading = !it.isRefreshing,
            isLoadingMore = false,
            hasLoadedData = false,
            isLoggedOut = false,
            error = null
        ) }
        loadJob = viewModelScope.launch {
            try {
                // The tab is read when the coroutine runs, from the state set just above.
                when (_uiState.value.selectedTab) {
                    Tab.PURCHASES -> {
                        val page = sdk.getAllMyItems(1, PAGE_SIZE)
                        purchasesPage = 1
                        _uiState.update { it.copy(
                            purchases = page.items,
                            isLoading = false,
                            canLoadMorePurchases = page.pagination?.nextPage != null,
                            isRefreshing = false,
                            hasLoadedData = true
                        ) }
                    }
                    Tab.SALES -> {
                        val sales = sdk.getMySales()
                        _uiState.update { it.copy(sales = sales, isLoading = false, isRefreshing = false, hasLoadedData = true) }
                    }
                    Tab.ACTIONS -> {
                        val rows = sdk.getAccountHistory()
                        // Rows without a String under "content" are dropped.
                        val contents = rows.mapNotNull { it["content"] as? String }
                        _uiState.update { it.copy(actions = contents, isLoading = false, isRefreshing = false, hasLoadedData = true) }
                    }
                }
            } catch (e: IGISdkError) {
                // Existing lists stay on screen; hasLoadedData stays false, so load-more stays
                // blocked.
                _uiState.update { it.copy(isLoading = false, isRefreshing = false, error = e) }
            }
        }
    }

    // Silent refresh — reloads without clearing content.
    fun refresh() {
        // Ignores a refresh while one is already in flight.
        if (_uiState.value.isRefreshing) return
        _uiState.update { it.copy(isRefreshing = true) }
        reload()
    }

    fun loadMorePurchases() {
        val state = _uiState.value
        if (state.selectedTab != Tab.PURCHASES) return
        // Don't paginate until the initial load has finished.
        if (!state.hasLoadedData) return
        // Blocks a second page request while any fetch runs or when the last page said there are
        // no more.
        if (!state.canLoadMorePurchases || state.isLoadingMore || state.isLoading) return
        if (sdk.currentUser.value == null) return
        _uiState.update { it.copy(isLoadingMore = true) }
        // Stored in loadJob so a later reload or logout cancels this page request.
        loadJob = viewModelScope.launch {
            try {
                val page = sdk.getAllMyItems(purchasesPage + 1, PAGE_SIZE)
                // Advanced only after a successful fetch, so a failed load-more asks for the same
                // page next time.
                purchasesPage += 1
                _uiState.update { it.copy(
                    purchases = it.purchases + page.items,
                    isLoadingMore = false,
                    canLoadMorePurchases = page.pagination?.nextPage != null
                ) }
            } catch (e: IGISdkError) {
                _uiState.update { it.copy(isLoadingMore = false, error = e) }
            }
        }
    }

    fun dismissError() {
        _uiState.update { it.copy(error = null) }
    }

    companion object {
        /**
         * Items requested per purchases page by both reload and loadMorePurchases.
         */
        const val PAGE_SIZE = 20
    }
}
