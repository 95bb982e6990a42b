package com.evrivia.sdk.ui.itemDetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.auction.AuctionJoinedStore
import com.evrivia.sdk.data.model.IGIAuctionItem
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.realtime.IGIPusherClient
import com.evrivia.sdk.wishlist.WishlistMembershipStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class IGIItemDetailViewModel(
    private val sdk: IGISdk,
    private val pusher: IGIPusherClient,
    private val wishlistStore: WishlistMembershipStore,
    private val auctionJoinedStore: AuctionJoinedStore,
) : ViewModel() {

    companion object {
        const val MAX_RAFFLE_QUANTITY = 10
    }

    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    private var realtimeJob: Job? = null
    private var shownReservePromptBidId: String? = null
    private var shownAuctionLoseRound: Int? = null

    /**
     * Shows the given item, then refreshes it from the server,
     * starts realtime updates and, for points-purchase items,
     * fetches the user's points balance.
     */
    fun load(item: IGIItem) {
        val isWishlisted = wishlistStore.contains(item.id.toString())
        val previouslyJoined = isAuctionRoundAlreadyJoined(item)
        // Content is shown at once with isRefreshing = true, so the passed item renders while the
        // server copy loads, and a public refresh() call during this first load returns early.
        _uiState.value = UiState.Content(
            item = item,
            isRefreshing = true,
            isAuctionRoundAlreadyJoined = previouslyJoined,
            isWishlisted = isWishlisted,
        )
        refresh(currentTypeId = item.itemTypeId, currentId = item.id.toString())
        startRealtimeIfEligible(item)
        // Start-viewing ping; the returned viewer count feeds the state.
        pingWatchCount(item.id.toString())
        if (item.isPointsPurchaseItem) {
            fetchPointsBalance()
        }
    }

    // fetch the user's points balance; skipped while signed out
    private fun fetchPointsBalance() {
        if (sdk.currentUser.value == null) return
        viewModelScope.launch {
            val pts = runCatching { sdk.getUserLoyaltyPoints() }.getOrNull()
            // The first non-null of pointsBalance, available and total is used; a failed call or
            // all-null fields leave the balance null.
            val pointsBalance = pts?.pointsBalance ?: pts?.available ?: pts?.total
            // The state may have left Content while the call was running, so only Content is
            // updated.
            _uiState.update { state ->
                if (state is UiState.Content) {
                    state.copy(pointsBalance = pointsBalance)
                } else state
            }
        }
    }

    /**
     * For auction items, whether the signed-in user has already
     * joined the current round. False for other items, when the
     * round is unknown or when nobody is signed in.
     */
    private fun isAuctionRoundAlreadyJoined(item: IGIItem): Boolean {
        if (item !is IGIAuctionItem) return false
        val round = item.currentAuction?.round ?: return false
        val userId = sdk.currentUser.value?.id ?: return false
        // Joins are keyed by user, item and round, so a new round reads as not joined.
        return auctionJoinedStore.hasJoined(userId, item.id.toString(), round)
    }

    private fun pingWatchCount(eventItemId: String) {
        if (eventItemId.isBlank()) return
        viewModelScope.launch {
            // A failed ping or a null count leaves watchCount untouched.
            val count = runCatching { sdk.updateWatchCount(eventItemId) }.getOrNull() ?: return@launch
            _uiState.update { state ->
                if (state is UiState.Content) {
                    state.copy(watchCount = count)
                } else state
            }
        }
    }

    /**
     * Pulls a fresh item from the server and clears any earlier
     * refresh error. A second call while one is in flight is a
     * no-op.
     */
    fun refresh() {
        val s = _uiState.value as? UiState.Content ?: return
        if (s.isRefreshing) return
        // isRefreshing is set before the fetch starts so a repeated call stops at the guard above.
        _uiState.update { (it as UiState.Content).copy(isRefreshing = true, refreshError = null) }
        refresh(currentTypeId = s.item.itemTypeId, currentId = s.item.id.toString())
    }

    /**
     * Clears the refresh error.
     */
    fun dismissRefreshError() {
        _uiState.update { state ->
            if (state is UiState.Content) state.copy(refreshError = null) else state
        }
    }

    fun onGalleryImageTapped(index: Int) {
        _uiState.update { state ->
            if (state is UiState.Content) {
                state.copy(isGalleryOpen = true, galleryIndex = index)
            } else state
        }
    }

    fun onGalleryDismissed() {
        _uiState.update { state ->
            if (state is UiState.Content) {
                state.copy(isGalleryOpen = false)
            } else state
        }
    }

    /**
     * Toggles the description "See more" / "See less" state.
     */
    fun onToggleFullDescription() {
        _uiState.update { state ->
            if (state is UiState.Content) {
                state.copy(showFullDescription = !state.showFullDescription)
            } else state
        }
    }

    /**
     * Wishlist toggle. Optimistic: the local membership flag
     * flips immediately and the add / remove call runs in the
     * background.
     *
     * Logged-out state routes to [WishlistAlert.LoginRequired]
     * instead of a server call.
     *
     * `isWishlistToggling` flips true for the duration of the
     * round-trip; a tap while it is set is ignored.
     */
    fun onToggleWishlist() {
        val state = _uiState.value as? UiState.Content ?: return
        // Ignoring taps mid-flight keeps willAdd computed from a settled value; otherwise a second
        // tap would negate the optimistic flag and race the first call.
        if (state.isWishlistToggling) return
        if (sdk.currentUser.value == null) {
            _uiState.update {
                state.copy(wishlistAlert = WishlistAlert.LoginRequired)
            }
            return
        }
        val itemIdString = state.item.id.toString()
        val willAdd = !state.isWishlisted
        _uiState.update {
            state.copy(
                isWishlisted = willAdd,
                isWishlistToggling = true,
            )
        }
        viewModelScope.launch {
            val ok = runCatching {
                if (willAdd) sdk.addWishlist(itemIdString) else sdk.removeWishlist(itemIdString)
            }.isSuccess
            if (ok) {
                // The local store is written only after the server call succeeds, so the flag read
                // in load() reflects confirmed membership rather than the optimistic flip.
                wishlistStore.set(itemIdString, willAdd)
            }
            // On failure the optimistic flip is rolled back.
            _uiState.update { current ->
                if (current is UiState.Content) {
                    current.copy(
                        isWishlisted = if (ok) willAdd else !willAdd,
                        isWishlistToggling = false,
                    )
                } else current
            }
        }
    }
}
