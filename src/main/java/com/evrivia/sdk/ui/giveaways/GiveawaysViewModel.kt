/*
 * Drives a paged list of giveaway items split into two tabs and exposes it as one UiState flow.
 * Every request goes through fetchPage, which picks the SDK call by tab and asks for PAGE_SIZE
 * items. Loading, switching tabs and refreshing all restart at page 1 through fetchFirstPage.
 * loadNextPage appends later pages only while the state is Content. currentPage and fetchJob are
 * shared by all these paths.
 */
package com.evrivia.sdk.ui.giveaways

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

class GiveawaysViewModel(
    private val sdk: IGISdk,
) : ViewModel() {

    /**
     * Every variant carries the selected tab, so tab checks work even while loading or after an
     * error.
     */
    sealed interface UiState {
        val selectedTab: Tab

        data class Loading(override val selectedTab: Tab): UiState

        /**
         * isLoadingMore and isRefreshing block overlapping fetches, and loadMoreError keeps append
         * or refresh failures while the items stay visible.
         */
        data class Content(
            override val selectedTab: Tab,
            val items: List<IGIItem>,
            val isLoadingMore: Boolean = false,
            val canLoadMore: Boolean = true,
            val isRefreshing: Boolean = false,
            val loadMoreError: IGISdkError? = null,
        ): UiState

        data class Error(override val selectedTab: Tab, val error: IGISdkError): UiState
    }

    enum class Tab {
        LIVE, WINNER_SELECTED
    }

    private val _uiState = MutableStateFlow<UiState>(UiState.Loading(Tab.LIVE))
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * This is the last page merged into items, so the next request is currentPage + 1.
     */
    private var currentPage = 0
    private var hasLoaded = false
    /** The running page fetch; a newer fetch cancels it, so a stale tab or page never lands. */
    private var fetchJob: Job? = null

    fun load() {
        // Only the first call fetches, so repeated calls from the screen do not restart the list.
        if (hasLoaded) return
        hasLoaded = true
        fetchFirstPage(_uiState.value.selectedTab, showLoadingState = true)
    }

    fun onTabSelected(tab: Tab) {
        // Selecting the shown tab does nothing, while any other tab replaces the list with
        // Loading.
        if (_uiState.value.selectedTab == tab) return
        fetchFirstPage(tab, showLoadingState = true)
    }

    fun refresh() {
        val content = _uiState.value as? UiState.Content ?: return
        // Refresh starts only from Content with no other fetch running, and it keeps the items on
        // screen.
        if (content.isRefreshing || content.isLoadingMore) return
        _uiState.update { (it as UiState.Content).copy(isRefreshing = true, loadMoreError = null) }
        fetchFirstPage(content.selectedTab, showLoadingState = false)
    }

    fun loadNextPage() {
        val content = _uiState.value as? UiState.Content ?: return
        if (!content.canLoadMore || content.isLoadingMore || content.isRefreshing) return

        _uiState.update { (it as UiState.Content).copy(isLoadingMore = true, loadMoreError = null) }
        fetchJob = viewModelScope.launch {
            try {
                val next = fetchPage(content.selectedTab, currentPage + 1)
                // This is incremented only after success, so a failed page is requested again on
                // the next call.
                currentPage++
                _uiState.update {
                    val c = it as UiState.Content
                    // A short page ends paging: 13 items with PAGE_SIZE 20 sets canLoadMore false,
                    // while exactly 20 allows one more request.
                    c.copy(items = c.items + next, isLoadingMore = false, canLoadMore = next.size == PAGE_SIZE)
                }
            } catch (e: IGISdkError) {
                _uiState.update { (it as UiState.Content).copy(isLoadingMore = false, loadMoreError = e) }
            }
        }
    }

    fun dismissLoadMoreError() {
        val content = _uiState.value as? UiState.Content ?: return
        if (content.loadMoreError == null) return
        _uiState.update { (it as UiState.Content).copy(loadMoreError = null) }
    }

    private fun fetchFirstPage(tab: Tab, showLoadingState: Boolean) {
        if (showLoadingState) {
            _uiState.value = UiState.Loading(tab)
            currentPage = 0
        }
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            try {
                val items = fetchPage(tab, page = 1)
                currentPage = 1
                // The page-one result replaces the whole list rather than merging into it.
                _uiState.value = UiState.Content(tab, items, canLoadMore = items.size == PAGE_SIZE)
            } catch (e: IGISdkError) {
                if (showLoadingState) {
                    _uiState.value = UiState.Error(tab, e)
                } else {
                    // A failed refresh keeps the shown content and reports the error alongside it
                    _uiState.update {
                        if (it is UiState.Content) it.copy(isRefreshing = false, loadMoreError = e)
                        else UiState.Error(tab, e)
                    }
                }
            }
        }
    }

    private suspend fun fetchPage(tab: Tab, page: Int): List<IGIItem> =
        when (tab) {
            Tab.LIVE -> sdk.getLiveGiveaways(page, PAGE_SIZE)
            Tab.WINNER_SELECTED -> sdk.getWonGiveaways(page, PAGE_SIZE)
        }

    companion object {
        const val PAGE_SIZE = 20
    }
}
