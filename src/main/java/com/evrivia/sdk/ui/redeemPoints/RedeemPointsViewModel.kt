package com.evrivia.sdk.ui.redeemPoints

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
 * ViewModel for the Redeem Points screen. Owns the paged catalogue of points-reward [IGIItem]s
 * plus the user's total points balance (shown in the headline). The initial load fetches
 * page 1 and the balance; [loadNextPage] fetches the following page and appends it.
 */
class RedeemPointsViewModel(
    private val sdk: IGISdk,
) : ViewModel() {

    sealed interface UiState {
        data object Loading : UiState

        data class Error(val error: IGISdkError) : UiState

        /**
         * Content state. [pointsBalance] is null when the balance could not be fetched.
         */
        data class Content(
            val items: List<IGIItem>,
            val pointsBalance: Double?,
            val isLoadingMore: Boolean = false,
            val canLoadMore: Boolean = true,
            val isRefreshing: Boolean = false,
            val loadMoreError: IGISdkError? = null,
        ) : UiState
    }

    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    private var currentPage: Int = 0
    /** The running next-page fetch; a reload cancels it so its page can't land on the new list. */
    private var nextPageJob: Job? = null

    fun load() {
        // The initial Loading state has currentPage 0, so the first call always proceeds. Once
        // page 1 has loaded, a call made while a reload is still in Loading is ignored.
        if (_uiState.value is UiState.Loading && currentPage > 0) return
        nextPageJob?.cancel()
        viewModelScope.launch {
            _uiState.value = UiState.Loading
            try {
                val first = sdk.getPointsBasedItems(pageNo = 1, perPage = PAGE_SIZE)
                val balance = fetchBalanceOrNull()
                currentPage = 1
                // A full page of 20 means more may follow, and a shorter page such as 13 ends
                // paging. When the total is an exact multiple of 20, one extra request returns an
                // empty page before paging stops.
                _uiState.value = UiState.Content(
                    items = first,
                    pointsBalance = balance,
                    isLoadingMore = false,
                    canLoadMore = first.size == PAGE_SIZE,
                    isRefreshing = false,
                    loadMoreError = null,
                )
            } catch (sdkErr: IGISdkError) {
                _uiState.value = UiState.Error(sdkErr)
            }
        }
    }

    fun loadNextPage() {
        val snapshot = _uiState.value as? UiState.Content ?: return
        // Refresh and load-more never overlap, so a page is never appended onto a list that a
        // refresh is replacing.
        if (!snapshot.canLoadMore || snapshot.isLoadingMore || snapshot.isRefreshing) return
        nextPageJob = viewModelScope.launch {
            updateContent { it.copy(isLoadingMore = true, loadMoreError = null) }
            try {
                val next = sdk.getPointsBasedItems(pageNo = currentPage + 1, perPage = PAGE_SIZE)
                // The page counter advances only after a successful fetch, so a failed page is
                // retried with the same page number.
                currentPage += 1
                updateContent {
                    it.copy(
                        items = it.items + next,
                        isLoadingMore = false,
                        canLoadMore = next.size == PAGE_SIZE,
                    )
                }
            } catch (sdkErr: IGISdkError) {
                updateContent { it.copy(isLoadingMore = false, loadMoreError = sdkErr) }
            }
        }
    }

    fun refresh() {
        val snapshot = _uiState.value as? UiState.Content ?: return
        if (snapshot.isRefreshing || snapshot.isLoadingMore) return
        viewModelScope.launch {
            updateContent { it.copy(isRefreshing = true, loadMoreError = null) }
            try {
                val first = sdk.getPointsBasedItems(pageNo = 1, perPage = PAGE_SIZE)
                val balance = fetchBalanceOrNull()
                currentPage = 1
                _uiState.value = UiState.Content(
                    items = first,
                    pointsBalance = balance,
                    isLoadingMore = false,
                    canLoadMore = first.size == PAGE_SIZE,
                    isRefreshing = false,
                    loadMoreError = null,
                )
            } catch (sdkErr: IGISdkError) {
                // A failed refresh keeps the current items and reports through loadMoreError, not
                // the full-screen Error state.
                updateContent { it.copy(isRefreshing = false, loadMoreError = sdkErr) }
            }
        }
    }

    fun dismissLoadMoreError() {
        val snapshot = _uiState.value as? UiState.Content ?: return
        if (snapshot.loadMoreError == null) return
        updateContent { it.copy(loadMoreError = null) }
    }

    /**
     * Grab the headline balance. Uses pointsBalance when present and falls back to
     * available / total when it's absent.
     */
    private suspend fun fetchBalanceOrNull(): Double? = try {
        val lp = sdk.getUserLoyaltyPoints()
        // The first non-null value wins, in the order pointsBalance, available, total. It is null
        // when all three are null or lp is null.
        lp?.pointsBalance ?: lp?.available ?: lp?.total
    } catch (_: IGISdkError) {
        // A failed balance fetch doesn't fail the screen; the items are shown without it.
        null
    }

    private inline fun updateContent(transform: (UiState.Content) -> UiState.Content) {
        _uiState.update {
            // The transform is dropped if the state is no longer Content. update may rerun it on
            // contention, so it must stay side-effect free.
            if (it is UiState.Content) transform(it) else it
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
