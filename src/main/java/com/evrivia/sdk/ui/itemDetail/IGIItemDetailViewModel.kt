package com.evrivia.sdk.ui.itemDetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.auction.AuctionJoinedStore
import com.evrivia.sdk.data.model.IGIAuction
import com.evrivia.sdk.data.model.IGIAuctionItem
import com.evrivia.sdk.data.model.IGIBid
import com.evrivia.sdk.data.model.IGIBidItem
import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIDiscountItem
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIRaffleItem
import com.evrivia.sdk.data.model.IGIRaffleOffer
import com.evrivia.sdk.realtime.IGIPusherClient
import com.evrivia.sdk.realtime.IGIPusherEvent
import com.evrivia.sdk.wishlist.WishlistMembershipStore
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * View model for the item detail screen, with its UI state and wishlist alert types.
 */
@Suppress("ClassOrdering")
internal class IGIItemDetailViewModel(
    private val sdk: IGISdk,
    private val pusher: IGIPusherClient,
    private val wishlistStore: WishlistMembershipStore,
    private val auctionJoinedStore: AuctionJoinedStore,
) : ViewModel() {

    companion object {
        const val MAX_RAFFLE_QUANTITY = 10

        internal fun IGIRaffleItem.isOpenForRaffle(): Boolean {
            // A blank status counts as open, and so does a missing close time. Other statuses
            // close the item, compared without regard to case.
            if (status.isNotBlank() && !status.equals("open", true) && !status.equals("published", true)) return false
            // The close time is compared in whole seconds, so an item closing in the current
            // second already counts as closed.
            closesAtEpochSeconds?.let { close ->
                return close > System.currentTimeMillis() / 1000
            }
            return true
        }

        internal fun IGIDiscountItem.isOpenForClaim(): Boolean {
            if (status.isNotBlank() && !status.equals("open", true) && !status.equals("published", true)) return false
            closesAtEpochSeconds?.let { close ->
                return close > System.currentTimeMillis() / 1000
            }
            return true
        }

        private fun IGIBuyItem.isOpenForPurchase(): Boolean {
            // Purchases accept only "open", not "published", and have no close-time check.
            if (status.isNotBlank() && !status.equals("open", true)) return false
            // A missing quantity counts as zero, which closes the item.
            return (quantity ?: 0) > 0
        }

        internal fun IGIBidItem.isOpenForBidding(): Boolean {
            if (status.isNotBlank() && !status.equals("open", true) && !status.equals("published", true)) return false
            closesAtEpochSeconds?.let { close ->
                return close > System.currentTimeMillis() / 1000
            }
            return true
        }

        /**
         * The minimum raise-by amount. For fixed-increment auctions it is the denomination; otherwise it
         * is the denomination as a percent of the percentage base, rounded up. A missing denomination
         * counts as 1, and the raise is never below one unit.
         */
        internal fun bidIncrement(item: IGIBidItem): Double {
            val denomination = item.bidDenomination ?: 1.0
            if (item.fixedIncrement) {
                // A fixed denomination below one unit is raised to 1; for example, 0.5 becomes 1.
                return max(denomination, 1.0)
            }
            val base = percentageBase(item)
            // Example: denomination 5 on a base of 250 gives ceil(12.5) = 13. A base of 0 still
            // yields the floor of 1.
            return max(ceil((denomination / 100.0) * base), 1.0)
        }

        /**
         * The base a percentage auction's raise is measured against.
         * - Sealed: the reserve price.
         * - Open with a current bid: its price.
         * - Else: the starting price.
         */
        private fun percentageBase(item: IGIBidItem): Double {
            if (item.auctionType.equals("Sealed Bid Auction", true)) return item.reservePrice ?: 0.0
            // A blank bid id counts as no bid yet.
            return item.currentBid?.id?.takeIf { it.isNotBlank() }?.let { item.currentBid.price }
                ?: item.startingPrice ?: 0.0
        }

        /**
         * The value shown for the current winning position.
         * - Sealed: the reserve price.
         * - Open: the current bid, falling back to the starting price when no bid has been placed yet.
         */
        internal fun currentBidAmount(item: IGIBidItem): Double {
            if (item.auctionType.equals("Sealed Bid Auction", true)) return item.reservePrice ?: 0.0
            return item.currentBid?.id?.takeIf { it.isNotBlank() }?.let { item.currentBid.price }
                ?: item.startingPrice ?: 0.0
        }

        /**
         * The amount of the next bid: the base (the reserve price for sealed auctions, otherwise the
         * current bid or, when none exists, the starting price) plus the minimum raise.
         */
        internal fun nextBidAmount(item: IGIBidItem): Double {
            // Sealed auctions always build on the reserve price, whether or not a bid exists. Open
            // auctions use the starting price until a bid with a non-blank id appears.
            val base = if (item.currentBid?.id.isNullOrBlank()) {
                if (item.auctionType.equals("Sealed Bid Auction", true)) item.reservePrice ?: 0.0 else item.startingPrice ?: 0.0
            } else if (item.auctionType.equals("Sealed Bid Auction", true)) {
                item.reservePrice ?: 0.0
            } else {
                item.currentBid.price
            }
            return base + bidIncrement(item)
        }

        internal fun isCurrentUserHighestBidder(item: IGIBidItem, currentUserId: String?): Boolean {
            if (currentUserId.isNullOrBlank()) return false
            // A bid without a user id never matches, even though the current user id is known.
            return (item.currentBid?.userId ?: return false) == currentUserId
        }

        internal fun isCurrentUserMaxBidder(item: IGIBidItem, currentUserId: String?): Boolean {
            if (currentUserId.isNullOrBlank()) return false
            val maxUserId = item.maxBidUserId ?: return false
            return maxUserId.isNotBlank() && maxUserId == currentUserId
        }

        /** Plain fixed-point wire amount, e.g. 100.1 -> "100.10". */
        private fun formatWire(amount: Double): String {
            // Locale.US keeps a dot as the decimal separator whatever the device locale is.
            return "%.2f".format(Locale.US, amount)
        }

        /** Decode a bids-event payload. Returns null when the payload cannot be parsed. */
        internal fun parseBidEventPayload(json: String): BidUpdate? {
            return try {
                val data = JSONObject(json).optJSONObject("data") ?: return null
                val bid = data.optJSONObject("bid")?.let { parseBidFromJson(it) }
                BidUpdate(
                    bid?.itemId?.toLongOrNull(),
                    bid,
                    data.optJSONObject("max_bid")?.optDoubleOrNull("price"),
                    data.optJSONObject("max_bid")?.optStringOrNull("user_id"),
                    data.optLongOrNull("closes_at"),
                    data.optStringOrNull("item_status")
                )
            } catch (_: Throwable) {
                null
            }
        }

        /** Decode an auction-event payload. Returns null when the payload cannot be parsed. */
        internal fun parseAuctionEventPayload(json: String): IGIAuction? {
            return try {
                val data = JSONObject(json).optJSONObject("data") ?: return null
                val auction = data.optJSONObject("auction") ?: return null
                // recommended_item may be a JSON null literal; treat that as absent.
                val isLoser = data.opt("recommended_item").let { it != null && it != JSONObject.NULL }
                IGIAuction(
                    auction.optDoubleOrNull("price"),
                    if (auction.has("round") && !auction.isNull("round")) auction.getInt("round") else null,
                    auction.optStringOrNull("status"),
                    auction.optLongOrNull("created_at"),
                    auction.optLongOrNull("next_auction_at"),
                    auction.optStringOrNull("winner_id"),
                    isLoser
                )
            } catch (_: Throwable) {
                null
            }
        }

        /** Decode a buy-item-event payload. Returns null when the payload cannot be parsed. */
        internal fun parseBuyItemEventPayload(json: String): BuyItemUpdate? {
            return try {
                val item = JSONObject(json).optJSONObject("data")?.optJSONObject("item") ?: return null
                BuyItemUpdate(
                    if (item.has("id") && !item.isNull("id")) item.optLong("id") else null,
                    if (item.has("quantity") && !item.isNull("quantity")) item.getInt("quantity") else null
                )
            } catch (_: Throwable) {
                null
            }
        }

        // ── bid decoding (bids event payload) ──

        private fun parseBidFromJson(obj: JSONObject): IGIBid {
            // A missing array gives an empty list, and blank entries are dropped.
            val winnerIds = obj.optJSONArray("winner_ids")?.let { arr ->
                (0 until arr.length()).map { arr.optString(it) }.filter { it.isNotBlank() }
            }.orEmpty()

            return IGIBid(
                id = obj.optStringOrNull("id").orEmpty(),
                itemId = obj.optStringOrNull("item_id"),
                price = obj.optDoubleOrNull("price") ?: 0.0,
                status = obj.optStringOrNull("status").orEmpty(),
                currentBidNumber = if (obj.has("current_bid_number") && !obj.isNull("current_bid_number")) {
                    obj.getInt("current_bid_number")
                } else {
                    null
                },
                createdAtEpochSeconds = obj.optLongOrNull("created_at"),
                userId = obj.optJSONObject("user")?.optStringOrNull("id") ?: obj.optStringOrNull("user_id"),
                userName = obj.optJSONObject("user")?.optStringOrNull("user_name") ?: obj.optJSONObject("user")?.optStringOrNull("username") ?: obj.optJSONObject("user")?.optStringOrNull("first_name"),
                winnerIds = winnerIds
            )
        }

        // ── JSONObject lenient helpers ──

        private fun JSONObject.optLongOrNull(key: String): Long? {
            // A present value that is not numeric gives optLong's default of 0, not null.
            return if (has(key) && !isNull(key)) optLong(key) else null
        }

        private fun JSONObject.optDoubleOrNull(key: String): Double? {
            // A present value that is not numeric gives NaN here, not null.
            return if (has(key) && !isNull(key)) optDouble(key) else null
        }

        private fun JSONObject.optStringOrNull(key: String): String? {
            return if (has(key) && !isNull(key)) getString(key) else null
        }
    }

    /**
     * State starts as Loading, and every handler below ignores calls until it becomes Content.
     */
    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    private var realtimeJob: Job? = null

    /**
     * The last bid ID for which we raised a reserve-price prompt. Without
     * this guard, every refresh after the close would re-trigger the
     * dialog and the user would see it pop back up after dismissal.
     */
    private var shownReservePromptBidId: String? = null

    /**
     * This remembers the last round whose lose prompt was raised. It is not reset on dismiss, so a
     * later update for the same round does not raise the prompt again.
     */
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
            hasJoinedCurrentAuction = previouslyJoined,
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
                state.copy(galleryOpen = true, galleryIndex = index)
            } else state
        }
    }

    fun onGalleryDismissed() {
        _uiState.update { state ->
            if (state is UiState.Content) {
                state.copy(galleryOpen = false)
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
            onToggleWishlistSuspend(turningOn = willAdd, itemId = itemIdString)
        }
    }

    /**
     * Adds or removes [itemId] from the user's wishlist behind the toggle.
     * A failed toggle rolls back the optimistic state update and surfaces an
     * error alert.
     */
    private suspend fun onToggleWishlistSuspend(
        turningOn: Boolean,
        itemId: String,
    ) {
        try {
            if (turningOn) {
                sdk.addItemToWishList(itemId)
            } else {
                sdk.deleteItemFromWishList(itemId)
            }

            // Reflect the new state on the shared store before the per-screen state
            // publish below. A failed call never reaches this line, so the store
            // never flips on a failure.
            if (turningOn) {
                wishlistStore.add(itemId)
            } else {
                wishlistStore.remove(itemId)
            }

            // Builds on the current state `it`, leaving `isWishlisted` as it stands and clearing
            // only the busy flag.
            _uiState.update {
                val content = it as? UiState.Content
                if (content != null) {
                    content.copy(
                        isWishlistToggling = false
                    )
                } else {
                    // Non-content states pass through unchanged.
                    it
                }
            }

        } catch (e: IGISdkError) {
            // Restores the flag to its pre-toggle value, so a failed add (turningOn = true) leaves
            // it false. The store was never touched on this path.
            _uiState.update {
                val content = it as? UiState.Content
                if (content != null) {
                    content.copy(
                        isWishlisted = !turningOn,
                        isWishlistToggling = false,
                        wishlistAlert = WishlistAlert.Error(e)
                    )
                } else {
                    it
                }
            }

        }

    }

    fun dismissWishlistAlert() {
        _uiState.update { state ->
            val content = state as? UiState.Content ?: return@update state
            content.copy(wishlistAlert = null)
        }
    }

    /**
     * Checks through the SDK whether the current user owns the digital
     * asset, then sets [UiState.Content.digitalAssetPlayerUrl] to the asset URL,
     * or raises [DigitalAssetAlert.LockedToOwner] when they don't.
     * Taps while a check is in flight are no-ops because
     * [UiState.Content.isCheckingDigitalAssetOwnership] gates the call.
     */
    fun onDigitalAssetTapped() {
        val content = _uiState.value as? UiState.Content ?: return
        // A blank SKU is treated the same as a missing one.
        val skuId = content.item.skuId?.takeIf { it.isNotBlank() } ?: run {
            _uiState.update { content.copy(digitalAssetAlert = DigitalAssetAlert.MissingSku) }
            return
        }
        val assetUrl = content.item.actualAssetUrl?.takeIf { it.isNotBlank() } ?: run {
            _uiState.update { content.copy(digitalAssetAlert = DigitalAssetAlert.MissingUrl) }
            return
        }
        // This check comes after the SKU and URL checks, so missing-data alerts are still raised
        // while a check is in flight.
        if (content.isCheckingDigitalAssetOwnership) return

        // The flag is set before launching, so a second tap that arrives before the coroutine runs
        // returns early at the check above.
        _uiState.update { content.copy(isCheckingDigitalAssetOwnership = true) }

        viewModelScope.launch {
            try {
                val owns = sdk.isOwnerOfDigitalAsset(skuId)
                // State is read again here rather than reusing the captured content, because the
                // user may have changed it while the SDK call was suspended. If the screen is no
                // longer Content, the state is left as it is.
                _uiState.update { state ->
                    val c = state as? UiState.Content ?: return@update state
                    if (owns) {
                        c.copy(
                            isCheckingDigitalAssetOwnership = false,
                            digitalAssetPlayerUrl = assetUrl,
                        )
                    } else {
                        c.copy(
                            isCheckingDigitalAssetOwnership = false,
                            digitalAssetAlert = DigitalAssetAlert.LockedToOwner,
                        )
                    }
                }
            } catch (e: IGISdkError) {
                // This also clears the in-flight flag on an SDK error, so the user can tap again.
                _uiState.update { state ->
                    val c = state as? UiState.Content ?: return@update state
                    c.copy(
                        isCheckingDigitalAssetOwnership = false,
                        digitalAssetAlert = DigitalAssetAlert.Error(e),
                    )
                }
            }
        }
    }

    /**
     * Clears the loaded [UiState.Content.digitalAssetPlayerUrl] once the asset
     * player is dismissed.
     */
    fun onDigitalAssetPlayerDismissed() {
        _uiState.update { state ->
            val content = state as? UiState.Content ?: return@update state
            content.copy(digitalAssetPlayerUrl = null)
        }
    }

    /**
     * Dismisses the current digital asset alert.
     */
    fun dismissDigitalAssetAlert() {
        _uiState.update { state ->
            val content = state as? UiState.Content ?: return@update state
            content.copy(digitalAssetAlert = null)
        }
    }

    /**
     * Opens the mystery box component sheet. No-op unless the item is a
     * mystery box.
     */
    fun onViewComponentsTapped() {
        val content = _uiState.value as? UiState.Content ?: return
        if (!content.item.isMysteryBox) return
        _uiState.update { content.copy(showMysteryComponentsSheet = true) }
    }

    /**
     * Closes the mystery box component sheet.
     */
    fun onMysteryComponentsSheetDismissed() {
        _uiState.update { state ->
            val content = state as? UiState.Content ?: return@update state
            content.copy(showMysteryComponentsSheet = false)
        }
    }

    /**
     * User tapped the buy button. No-op unless the item is an [IGIBuyItem].
     *
     *  - Item not open for purchase → arm [UiState.Content.purchaseResult]
     *    with [PurchaseResult.Unavailable].
     *  - No signed-in user → arm [UiState.Content.showAuthSheet].
     *  - Otherwise → arm [UiState.Content.buyConfirmation] with a quantity of 1.
     */
    fun onBuyTapped() {
        val content = _uiState.value as? UiState.Content ?: return
        val buyItem = content.item as? IGIBuyItem ?: return
        if (!buyItem.isOpenForPurchase()) {
            _uiState.update { content.copy(purchaseResult = PurchaseResult.Unavailable) }
            return
        }
        // A null current user is treated as signed out.
        if (sdk.currentUser.value == null) {
            _uiState.update { content.copy(showAuthSheet = true) }
            return
        }
        _uiState.update {
            content.copy(
                buyConfirmation = BuyConfirmation(
                    buyItem = buyItem,
                    quantity = 1,
                ),
            )
        }
    }

    /**
     * Line-item quantity selector change from the [BuyConfirmation]
     * sheet. No-op when no buy confirmation is open; clamps to
     * `[1, quantity]` of the buy item, unbounded when it has no quantity.
     */
    fun onQuantityChanged(newQuantity: Int) {
        val content = _uiState.value as? UiState.Content ?: return
        val confirmation = content.buyConfirmation ?: return
        // A null item quantity means no limit, so the clamp only enforces the lower bound of 1.
        val cap = confirmation.buyItem.quantity ?: Int.MAX_VALUE
        // The upper bound is lifted to at least 1 so coerceIn never gets an empty range, which
        // would throw. For example, a cap of 0 gives the range [1, 1] and any input becomes 1,
        // while a cap of 3 turns an input of 5 into 3.
        val clamped = newQuantity.coerceIn(1, max(1, cap))
        _uiState.update { content.copy(buyConfirmation = confirmation.copy(quantity = clamped)) }
    }

    fun onPaymentLoadingStarted() {
        val current = _uiState.value as? UiState.Content ?: return
        // Flags whichever confirmation is open as loading the payment and clears its payment error.
        _uiState.update {
            current.copy(
                buyConfirmation = current.buyConfirmation?.copy(isPaymentLoading = true, paymentError = null),
                bidConfirmation = current.bidConfirmation?.copy(isPaymentLoading = true, paymentError = null),
                auctionConfirmation = current.auctionConfirmation?.copy(isPaymentLoading = true, paymentError = null),
                raffleConfirmation = current.raffleConfirmation?.copy(isPaymentLoading = true, paymentError = null),
            )
        }
    }

    /**
     * Sets the payment label and error on whichever confirmation sheets
     * are currently armed. No-op unless content is shown.
     */
    fun onPaymentLabelChanged(label: String?, error: Throwable? = null) {
        val content = _uiState.value as? UiState.Content ?: return
        // Only sheets that are already non-null get the label. Null ones stay null, so this never
        // opens a sheet. Every armed sheet also stops showing its loading state.
        _uiState.update {
            content.copy(
                buyConfirmation = content.buyConfirmation?.copy(
                    selectedPaymentLabel = label,
                    isPaymentLoading = false,
                    paymentError = error,
                ),
                bidConfirmation = content.bidConfirmation?.copy(
                    selectedPaymentLabel = label,
                    isPaymentLoading = false,
                    paymentError = error,
                ),
                auctionConfirmation = content.auctionConfirmation?.copy(
                    selectedPaymentLabel = label,
                    isPaymentLoading = false,
                    paymentError = error,
                ),
                raffleConfirmation = content.raffleConfirmation?.copy(
                    selectedPaymentLabel = label,
                    isPaymentLoading = false,
                    paymentError = error,
                ),
            )
        }
    }

    /**
     * Dismisses whichever purchase modal is currently visible. No-ops while any
     * confirmation is submitting so the buyer can't orphan a payment mid-flight.
     */
    fun onCancelConfirmation() {
        val current = _uiState.value as? UiState.Content ?: return
        // All five confirmations gate on the same guard — if any of them is
        // submitting, the cancel is swallowed.
        if (current.buyConfirmation?.isSubmitting == true) return
        if (current.bidConfirmation?.isSubmitting == true) return
        if (current.auctionConfirmation?.isSubmitting == true) return
        if (current.raffleConfirmation?.isSubmitting == true) return
        if (current.discountConfirmation?.isSubmitting == true) return
        _uiState.update {
            // All five modals are cleared together, because only one is expected to be open.
            current.copy(
                buyConfirmation = null,
                bidConfirmation = null,
                auctionConfirmation = null,
                raffleConfirmation = null,
                discountConfirmation = null,
            )
        }
    }

    fun onConfirmPurchase() {
        val current = _uiState.value as? UiState.Content ?: return
        val confirmation = current.buyConfirmation ?: return
        if (confirmation.isSubmitting) return

        // isSubmitting is set before launching, so a repeat tap returns early at the isSubmitting
        // check instead of submitting twice.
        _uiState.update {
            current.copy(
                buyConfirmation = confirmation.copy(isSubmitting = true),
            )
        }
        viewModelScope.launch {
            // The snapshot taken before isSubmitting was set is passed here.
            submitPurchase(confirmation)
        }
    }

    /**
     * Executes the sdk buy call(s) for the pending buy confirmation:
     * issues one `sdk.buyItem` call per requested `quantity`, collecting the last `requestId`.
     *
     * If the purchased item is an instant mystery box and a request id came back,
     * the new state transitions to [UiState.Content.mysteryPurchase].
     * Otherwise the purchase result is surfaced as [PurchaseResult.Success].
     */
    private suspend fun submitPurchase(
        confirmation: BuyConfirmation,
    ) {
        var lastRequestId: String? = null
        val buyItemId = confirmation.buyItem.id.toString()
        try {
            // One call per unit, so quantity 3 makes three calls and zero makes none, still ending in
            // Success. A failure stops the loop, so earlier units stay bought while the result shows
            // Failure.
            repeat(confirmation.quantity) {
                lastRequestId = sdk.buyItem(
                    eventItemId = buyItemId,
                    sizeOption = null,
                    pickupFromVenue = false
                )
            }

            val content = _uiState.value as? UiState.Content
                ?: return
            _uiState.update {
                // Copy the captured var into a val so the null check below smart-casts it to
                // String.
                val requestId = lastRequestId
                // A missing or blank id falls through to the plain Success result.
                if (confirmation.buyItem.isInstantMysteryBox && !requestId.isNullOrBlank()) {
                    content.copy(
                        buyConfirmation = null,
                        mysteryPurchase = MysteryPurchaseState(
                            requestId = requestId,
                            creditValue = confirmation.buyItem.creditValue
                        )
                    )
                } else {
                    content.copy(
                        buyConfirmation = null,
                        purchaseResult = PurchaseResult.Success
                    )
                }
            }
            refresh()

        } catch (e: IGISdkError) {
            val content = _uiState.value as? UiState.Content
                ?: return
            _uiState.update {
                content.copy(
                    buyConfirmation = content.buyConfirmation?.copy(isSubmitting = false),
                    purchaseResult = PurchaseResult.Failure(e)
                )
            }
        }

    }

    /**
     * Clears the purchase result. Success, raffle entry and discount claim also
     * request a dismiss so the host returns to browse; every other result (or
     * no result) only clears the result.
     */
    fun onPurchaseResultDismissed() {
        val current = _uiState.value as? UiState.Content ?: return
        // This is an exhaustive when, so a new PurchaseResult type won't compile until it is
        // sorted into one of these branches.
        val shouldRequestDismiss = when (current.purchaseResult) {
            PurchaseResult.Success,
            is PurchaseResult.RaffleEntered,
            PurchaseResult.DiscountClaimed,
            -> true
            PurchaseResult.BidPlaced,
            PurchaseResult.MaxBidPlaced,
            is PurchaseResult.AuctionJoined,
            PurchaseResult.RaffleAlreadyEntered,
            PurchaseResult.Unavailable,
            is PurchaseResult.Failure,
            null,
            -> false
        }
        _uiState.update {
            current.copy(
                purchaseResult = null,
                dismissRequested = shouldRequestDismiss || current.dismissRequested,
            )
        }
    }

    /**
     * Clears the one-shot dismiss-request flag.
     */
    fun acknowledgeDismiss() {
        _uiState.update { prev ->
            val current = prev as? UiState.Content ?: return@update prev
            current.copy(dismissRequested = false)
        }
    }

    /**
     * Resets the auth-prompt flag when the auth sheet is dismissed.
     */
    fun onAuthSheetDismissed() {
        _uiState.update { prev ->
            val current = prev as? UiState.Content ?: return@update prev
            current.copy(showAuthSheet = false)
        }
    }

    /**
     * Mystery-box "Reveal what's inside" CTA tap. If no reveal is in flight and
     * the purchase isn't already completed, asks the SDK to reveal the box and
     * stores the revealed item, or the error message on failure.
     */
    fun onMysteryRevealTapped() {
        val current = _uiState.value as? UiState.Content ?: return
        val purchase = current.mysteryPurchase ?: return
        // This blocks a second tap while a reveal runs, and any action once the purchase is
        // completed.
        if (purchase.inFlight != null || purchase.completed != null) return

        // Mark the reveal as in flight.
        _uiState.update {
            current.copy(
                mysteryPurchase = purchase.copy(inFlight = MysteryAction.Reveal, errorMessage = null),
            )
        }
        viewModelScope.launch {
            try {
                val revealed = sdk.revealMysteryBox(purchase.requestId)
                // The reveal suspends, so state is re-read afterwards. If the screen has left
                // Content or the mystery purchase was cleared meanwhile, the result is dropped
                // instead of restoring stale state.
                val latest = _uiState.value as? UiState.Content ?: return@launch
                val currentPurchase = latest.mysteryPurchase ?: return@launch
                _uiState.update {
                    latest.copy(
                        mysteryPurchase = currentPurchase.copy(
                            inFlight = null,
                            // Prefer the server-returned item; fall back to
                            // the one already held.
                            revealedItem = revealed ?: currentPurchase.revealedItem,
                        ),
                    )
                }
            } catch (error: IGISdkError) {
                // The state is re-read after the failure for the same reason, so the error lands
                // on the latest state or is dropped.
                val latest = _uiState.value as? UiState.Content ?: return@launch
                val currentPurchase = latest.mysteryPurchase ?: return@launch
                _uiState.update {
                    latest.copy(
                        mysteryPurchase = currentPurchase.copy(
                            inFlight = null,
                            errorMessage = error.message ?: "Failed to reveal mystery item.",
                        ),
                    )
                }
            }
        }
    }

    /**
     * Buyer tapped Ship on the continuation card. Marks the ship action as
     * in flight, asks the backend to ship the mystery item and records the
     * outcome (completed or error message) on the mystery state.
     */
    fun onMysteryShipTapped() {
        val content = _uiState.value as? UiState.Content ?: return
        val mystery = content.mysteryPurchase ?: return
        // Blocks a second tap while a request is running, and any action once one has completed,
        // so ship and redeem never both reach the backend for one request.
        if (mystery.inFlight != null || mystery.completed != null) return
        // Clears any earlier error so a retry does not show a stale message.
        _uiState.update {
            content.copy(
                mysteryPurchase = mystery.copy(
                    inFlight = MysteryAction.Ship,
                    errorMessage = null,
                ),
            )
        }
        viewModelScope.launch {
            // Only IGISdkError is turned into an error message; other exceptions are not caught
            // here.
            try {
                sdk.shipMysteryBox(mystery.requestId)
                // Re-reads the state after the call, so if the card was dismissed meanwhile or the
                // screen left Content, the result is dropped.
                updateMysteryState { current ->
                    current.copy(
                        completed = MysteryCompleted.Ship,
                        inFlight = null,
                    )
                }
            } catch (e: IGISdkError) {
                // Clearing inFlight reopens the guard, so the buyer can tap again after a failure.
                updateMysteryState { current ->
                    current.copy(
                        inFlight = null,
                        errorMessage = e.message ?: "Failed to ship mystery item.",
                    )
                }
            }
        }
    }

    /**
     * Buyer tapped redeem-for-credit on the continuation card. Same flow as
     * [onMysteryShipTapped], but against the buy-back endpoint.
     */
    fun onMysteryBuyBackTapped() {
        val content = _uiState.value as? UiState.Content ?: return
        val mystery = content.mysteryPurchase ?: return
        if (mystery.inFlight != null || mystery.completed != null) return
        _uiState.update {
            content.copy(
                mysteryPurchase = mystery.copy(
                    inFlight = MysteryAction.Redeem,
                    errorMessage = null,
                ),
            )
        }
        // Same guard, clearing and result handling as the ship flow.
        viewModelScope.launch {
            try {
                sdk.buyBackMysteryBox(mystery.requestId)
                updateMysteryState { current ->
                    current.copy(
                        completed = MysteryCompleted.Redeem,
                        inFlight = null,
                    )
                }
            } catch (e: IGISdkError) {
                updateMysteryState { current ->
                    current.copy(
                        inFlight = null,
                        errorMessage = e.message ?: "Failed to redeem for credit.",
                    )
                }
            }
        }
    }

    /** Close the continuation card by clearing the mystery journey state. */
    fun onMysteryDismiss() {
        val content = _uiState.value as? UiState.Content ?: return
        if (content.mysteryPurchase == null) return
        _uiState.update {
            content.copy(mysteryPurchase = null)
        }
    }

    /** Applies [transform] to the current mystery state, if there is one. */
    private inline fun updateMysteryState(transform: (MysteryPurchaseState) -> MysteryPurchaseState) {
        // Makes no change when there is no Content or no mystery state, as after a dismiss.
        val content = _uiState.value as? UiState.Content ?: return
        val current = content.mysteryPurchase ?: return
        _uiState.update {
            content.copy(mysteryPurchase = transform(current))
        }
    }

    // region Auction & Raffle

    fun onJoinAuctionTapped() {
        // Taps are ignored unless content has loaded.
        val state = _uiState.value as? UiState.Content ?: return
        val item = state.item
        if (item !is IGIAuctionItem) return
        val auction = item.currentAuction
        if (auction == null || !auction.isOpen()) {
            _uiState.update { state.copy(purchaseResult = PurchaseResult.Unavailable) }
            return
        }
        // No signed-in user: ask for login instead of showing the entry confirmation.
        if (sdk.currentUser.value == null) {
            _uiState.update { state.copy(showAuthSheet = true) }
            return
        }
        _uiState.update {
            state.copy(
                auctionConfirmation = AuctionConfirmation(
                    auctionItem = item,
                    roundPrice = auction.price ?: 0.0,
                    isDutch = item.auctionType.equals("Dutch Auction", ignoreCase = true),
                ),
            )
        }
    }

    /**
     * Confirm and join the current auction round.
     */
    fun onConfirmJoinAuction() {
        val state = _uiState.value as? UiState.Content ?: return
        val confirmation = state.auctionConfirmation ?: return
        // The isSubmitting flag stops repeated taps from sending a second join while the first is
        // still in flight.
        if (confirmation.isSubmitting) return
        _uiState.update {
            state.copy(
                auctionConfirmation = confirmation.copy(isSubmitting = true),
            )
        }
        viewModelScope.launch {
            try {
                sdk.joinAuction(confirmation.auctionItem.id.toString(), false)
                // Remember the join per user and round so a later round change can recompute it.
                val round = confirmation.auctionItem.currentAuction?.round
                val userId = sdk.currentUser.value?.id
                if (round != null && !userId.isNullOrBlank()) {
                    auctionJoinedStore.markJoined(userId, confirmation.auctionItem.id.toString(), round)
                }
                // State is read again after the suspending join, so changes made meanwhile (for
                // example an auction update) are kept rather than overwritten by the state
                // captured before the call.
                val latest = _uiState.value as? UiState.Content ?: return@launch
                _uiState.update {
                    latest.copy(
                        hasJoinedCurrentAuction = true,
                        purchaseResult = PurchaseResult.AuctionJoined(confirmation.roundPrice),
                    )
                }
            } catch (e: IGISdkError) {
                // Clearing isSubmitting lets the user retry after a failure. State is re-read here
                // for the same reason as on success.
                val latest = _uiState.value as? UiState.Content ?: return@launch
                _uiState.update {
                    latest.copy(
                        auctionConfirmation = latest.auctionConfirmation?.copy(
                            isSubmitting = false,
                        ),
                        // Joined is only marked after a successful join.
                        purchaseResult = PurchaseResult.Failure(e),
                    )
                }
            }
        }
    }

    /**
     * Apply a fresh auction state: update the item's status and current auction and, on a round
     * change, recompute whether the user joined the new round. The lose prompt is raised at most
     * once per round.
     */
    internal fun applyAuctionUpdate(updated: IGIAuction) {
        val state = _uiState.value as? UiState.Content ?: return
        val item = state.item
        if (item !is IGIAuctionItem) return
        // A won auction and a closed auction both show as "closed".
        val status = if (updated.isWon() || updated.isClosed()) "closed" else "open"
        val currentRound = item.currentAuction?.round
        val newRound = updated.round
        // Joined is looked up again only when both rounds are known and they differ. For example,
        // going from round 3 to round 4 asks the store about round 4. Otherwise the current flag
        // is kept.
        val recomputeJoined = currentRound != null && newRound != null && currentRound != newRound
        val joined = if (recomputeJoined) {
            val userId = sdk.currentUser.value?.id
            if (userId.isNullOrBlank()) false
            else auctionJoinedStore.hasJoined(userId, item.id.toString(), newRound)
        } else {
            state.hasJoinedCurrentAuction
        }
        val shouldAlertLose =
            updated.isCurrentUserLoser &&
                newRound != null &&
                shownAuctionLoseRound != newRound &&
                !updated.isWon()
        if (shouldAlertLose) {
            shownAuctionLoseRound = newRound
        }
        _uiState.update {
            state.copy(
                item = item.copy(
                    status = status,
                    closesAtEpochSeconds = updated.nextAuctionAtEpochSeconds
                        ?: item.closesAtEpochSeconds,
                    currentAuction = updated,
                ),
                hasJoinedCurrentAuction = joined,
                auctionLoseAlertRound = if (shouldAlertLose) newRound else state.auctionLoseAlertRound,
            )
        }
    }

    /** Clear the fallback in-app lose prompt. */
    fun onAuctionLoseAlertDismissed() {
        _uiState.update { state ->
            if (state is UiState.Content) state.copy(auctionLoseAlertRound = null) else state
        }
    }

    // endregion

    // region Live BID

    /**
     * Apply a fresh bid-state update: update the item's bid fields (status/bid/maxBid/closes-at)
     * and raise the matching [BidAlert], keeping the previous alert when none applies.
     */
    internal fun applyBidUpdate(update: BidUpdate) {
        val state = _uiState.value as? UiState.Content ?: return
        val item = state.item
        if (item !is IGIBidItem) return

        val oldBid = item.currentBid
        val newItem = item.copy(
            status = update.itemStatus?.takeIf { it.isNotBlank() } ?: item.status,
            currentBid = update.currentBid ?: item.currentBid,
            maxBid = update.maxBidValue ?: item.maxBid,
            maxBidUserId = update.maxBidUserId ?: item.maxBidUserId,
            closesAtEpochSeconds = update.closesAtEpochSeconds ?: item.closesAtEpochSeconds,
        )
        // newBid is the raw update value, not the merged bid. An update without a bid therefore
        // never raises an outbid alert.
        val alert = computeBidAlert(
            oldItem = item,
            newItem = newItem,
            oldBid = oldBid,
            newBid = update.currentBid,
            currentUserId = sdk.currentUser.value?.id,
        )
        // When no alert applies, the previous alert stays until it is dismissed.
        _uiState.update { state.copy(item = newItem, bidAlert = alert ?: state.bidAlert) }
    }

    private fun computeBidAlert(
        oldItem: IGIBidItem,
        newItem: IGIBidItem,
        oldBid: IGIBid?,
        newBid: IGIBid?,
        currentUserId: String?
    ): BidAlert? {
        // Without a signed-in user, no alert is raised.
        if (currentUserId.isNullOrBlank()) return null

        val status = newItem.status.lowercase()
        /** payment failed and other state judgements */
        if (status == "payment_failed") {
            // When the update has no bid, the bidder is taken from the previous bid.
            val bidderId = newBid?.userId ?: oldBid?.userId

            return if (bidderId == currentUserId) BidAlert.PaymentFailed else null
        }
        /** closed: doesn't have to refer to old item*/
        if (status == "closed") {
            val winnersList =
                newBid?.winnerIds ?: oldBid?.winnerIds ?: emptyList()
            val newBidderId = newBid?.userId

            // A user has won if they are in the winners list or hold the new bid. Any other
            // signed-in user gets Lost.
            val userWon = winnersList.contains(currentUserId) || newBidderId == currentUserId

            return if (userWon) BidAlert.Won else BidAlert.Lost
        }

        // Outbid: wasTheUsersBid && !isTheUsersBid.
        val wasUsersBid = oldBid?.userId == currentUserId
        val isUsersBid = newBid?.userId == currentUserId
        if (wasUsersBid && !isUsersBid && newBid != null) {
            return BidAlert.Outbid(newBid.price)
        }
        return null
    }

    fun onBidAlertDismissed() {
        _uiState.update { state ->
            if (state is UiState.Content) state.copy(bidAlert = null) else state
        }
    }

    // endregion

    // Handlers that react to buy, raffle and discount actions by updating the UI state.

    internal fun applyBuyItemUpdate(update: BuyItemUpdate) {
        val content = _uiState.value as? UiState.Content ?: return
        val current = content.item as? IGIBuyItem ?: return
        // A null or unchanged quantity leaves the state untouched.
        val newQuantity = update.quantity ?: return
        if (newQuantity == current.quantity) return

        _uiState.update {
            content.copy(
                item = current.copy(quantity = newQuantity),
            )
        }
    }

    fun onJoinRaffleTapped() {
        val content = _uiState.value as? UiState.Content ?: return
        val raffleItem = content.item as? IGIRaffleItem ?: return

        // Availability is checked before login, so logged-out users still see Unavailable for
        // closed items.
        if (!raffleItem.isOpenForRaffle()) {
            _uiState.update { content.copy(purchaseResult = PurchaseResult.Unavailable) }
            return
        }

        if (sdk.currentUser.value == null) {
            _uiState.update { content.copy(showAuthSheet = true) }
            return
        }

        // Only free raffles block re-entry; paid raffles may be entered again.
        if (raffleItem.isFree && raffleItem.hasEntered) {
            _uiState.update { content.copy(purchaseResult = PurchaseResult.RaffleAlreadyEntered) }
            return
        }

        // An id that matches no current offer gives no offer, so the quantity falls back to 1.
        val selectedOffer = content.selectedRaffleOfferId?.let { offerId ->
            raffleItem.discountedOffers.firstOrNull { it.id == offerId }
        }

        _uiState.update {
            val quantity = selectedOffer?.quantity ?: 1
            content.copy(
                raffleConfirmation = RaffleConfirmation(
                    raffleItem = raffleItem,
                    quantity = quantity,
                    selectedOfferId = selectedOffer?.id,
                ),
            )
        }
    }

    fun onRaffleOfferSelected(offerId: String) {
        val content = _uiState.value as? UiState.Content ?: return
        // Selecting the already selected offer clears the selection.
        val newOfferId = if (content.selectedRaffleOfferId == offerId) null else offerId
        _uiState.update { content.copy(selectedRaffleOfferId = newOfferId) }
    }

    fun onRaffleQuantityChanged(newQuantity: Int) {
        val content = _uiState.value as? UiState.Content ?: return
        val confirmation = content.raffleConfirmation ?: return
        // While a selected offer exists, the quantity stays fixed.
        if (confirmation.selectedOffer != null) return
        // Keeps the quantity within 1..10, e.g. 0 becomes 1 and 15 becomes 10.
        val clamped = newQuantity.coerceIn(1, MAX_RAFFLE_QUANTITY)
        _uiState.update {
            content.copy(
                raffleConfirmation = confirmation.copy(quantity = clamped),
            )
        }
    }

    fun onReferralCodeChanged(code: String) {
        val content = _uiState.value as? UiState.Content ?: return
        val confirmation = content.raffleConfirmation ?: return
        _uiState.update {
            content.copy(
                raffleConfirmation = confirmation.copy(referralCode = code, referralValidationError = false),
            )
        }
    }

    fun onConfirmRaffle() {
        val state = _uiState.value as? UiState.Content ?: return
        val confirmation = state.raffleConfirmation ?: return
        // Guards against a second tap while a submission is in flight; the flag is cleared only on
        // failure or replaced by a null confirmation on success.
        if (confirmation.isSubmitting) return

        // Whitespace-only codes count as missing when a referral code is mandatory.
        if (confirmation.raffleItem.referralCodeMandatory && confirmation.referralCode.isBlank()) {
            _uiState.update {
                state.copy(
                    raffleConfirmation = confirmation.copy(referralValidationError = true),
                )
            }
            return
        }

        _uiState.update {
            state.copy(
                raffleConfirmation = confirmation.copy(isSubmitting = true),
            )
        }

        viewModelScope.launch {
            try {
                // A blank referral code is sent as null.
                sdk.raffleOnItem(
                    eventItemId = confirmation.raffleItem.id.toString(),
                    quantity = confirmation.quantity,
                    offerId = confirmation.selectedOfferId,
                    referralCode = confirmation.referralCode.ifBlank { null },
                    pickupFromVenue = false,
                )

                // State is read again after the suspend call because it may have changed
                // meanwhile; if it is no longer Content, the result is dropped.
                val updatedContent = _uiState.value as? UiState.Content ?: return@launch
                _uiState.update {
                    updatedContent.copy(
                        raffleConfirmation = null,
                        purchaseResult = PurchaseResult.RaffleEntered(confirmation.quantity),
                    )
                }

                refresh()
            } catch (e: IGISdkError) {
                // On failure the current confirmation stays open with isSubmitting reset so the
                // user can retry; the error is passed on in the result.
                val updatedContent = _uiState.value as? UiState.Content ?: return@launch
                _uiState.update {
                    updatedContent.copy(
                        raffleConfirmation = updatedContent.raffleConfirmation?.copy(isSubmitting = false),
                        purchaseResult = PurchaseResult.Failure(e),
                    )
                }
            }
        }
    }

    fun onClaimDiscountTapped() {
        val content = _uiState.value as? UiState.Content ?: return
        val discountItem = content.item as? IGIDiscountItem ?: return

        if (!discountItem.isOpenForClaim()) {
            _uiState.update { content.copy(purchaseResult = PurchaseResult.Unavailable) }
            return
        }

        if (sdk.currentUser.value == null) {
            _uiState.update { content.copy(showAuthSheet = true) }
            return
        }

        _uiState.update {
            content.copy(
                discountConfirmation = DiscountConfirmation(discountItem),
            )
        }
    }

    /** Owner accepted the discount — claim the discount pass. */
    fun onConfirmDiscount() {
        val current = _uiState.value as? UiState.Content ?: return
        val confirmation = current.discountConfirmation ?: return
        // A second tap while the claim is in flight is ignored, so only one claim request is sent.
        if (confirmation.isSubmitting) return

        _uiState.update {
            current.copy(
                discountConfirmation = confirmation.copy(isSubmitting = true)
            )
        }

        viewModelScope.launch {
            try {
                sdk.claimDiscount(confirmation.discountItem.id.toString())
                // The claim suspends, so state is re-read here; copying `current` would discard
                // any change made while the request was in flight.
                val latest = _uiState.value as? UiState.Content ?: return@launch
                _uiState.update {
                    latest.copy(
                        discountConfirmation = null,
                        purchaseResult = PurchaseResult.DiscountClaimed
                    )
                }
                // Refresh the item so the claimed discount shows.
                refresh()
            } catch (error: IGISdkError) {
                // The discount sheet stays open with isSubmitting cleared, so the user can retry
                // after seeing the failure.
                val latest = _uiState.value as? UiState.Content ?: return@launch
                _uiState.update {
                    latest.copy(
                        discountConfirmation = latest.discountConfirmation?.copy(isSubmitting = false),
                        purchaseResult = PurchaseResult.Failure(error)
                    )
                }
            }
        }
    }

    // ── Bidding ─────────────────────────────────────────────────

    /** Place Bid tapped — opens the confirmation sheet at the next bid amount. */
    fun onPlaceBidTapped() = startBidConfirmation(BidMode.PlaceBid)

    /** Max Bid tapped — opens the confirmation sheet at the next bid amount. */
    fun onMaxBidTapped() = startBidConfirmation(BidMode.MaxBid)

    /** Buy Now tapped — opens the confirmation sheet at the Buy Now price. */
    fun onBuyNowBidTapped() = startBidConfirmation(BidMode.BuyNow)

    private fun startBidConfirmation(mode: BidMode) {
        val current = _uiState.value as? UiState.Content ?: return
        val bidItem = current.item as? IGIBidItem ?: return
        // Availability is checked before sign-in, so a signed-out user on a closed item sees
        // "unavailable" rather than a sign-in prompt.
        if (!bidItem.isOpenForBidding()) {
            // The item is no longer open for bidding; surface a clear
            // "no longer available" message.
            _uiState.update { current.copy(purchaseResult = PurchaseResult.Unavailable) }
            return
        }
        if (sdk.currentUser.value == null) {
            // Not signed in: ask the user to sign in first.
            _uiState.update {
                current.copy(showAuthSheet = true)
            }
            return
        }
        // A missing Buy Now price counts as 0 and is treated as unavailable.
        if (mode == BidMode.BuyNow && (bidItem.buyNowPrice ?: 0.0) <= 0) {
            // Buy Now without a positive price is unavailable.
            _uiState.update { current.copy(purchaseResult = PurchaseResult.Unavailable) }
            return
        }
        val startingAmount = when (mode) {
            BidMode.BuyNow -> bidItem.buyNowPrice ?: 0.0
            BidMode.PlaceBid, BidMode.MaxBid -> nextBidAmount(bidItem)
        }
        _uiState.update {
            current.copy(
                bidConfirmation = BidConfirmation(
                    bidItem = bidItem,
                    mode = mode,
                    amount = startingAmount
                )
            )
        }
    }

    /**
     * User edited the amount in the confirm sheet (PlaceBid/MaxBid only;
     * Buy Now has a fixed price). Clamps the amount to at least the next
     * valid bid amount.
     */
    fun onBidAmountChanged(newAmount: Double) {
        val current = _uiState.value as? UiState.Content ?: return
        val confirmation = current.bidConfirmation ?: return
        // Buy Now keeps its fixed price, so edits are ignored in that mode.
        if (confirmation.mode == BidMode.BuyNow) return

        val min = nextBidAmount(confirmation.bidItem)
        // The amount never drops below the next valid bid. For example, with a minimum of 25.0, an
        // input of 20.0 becomes 25.0, while 30.0 stays 30.0.
        val clamped = max(newAmount, min)
        _uiState.update {
            current.copy(bidConfirmation = confirmation.copy(amount = clamped))
        }
    }

    /**
     * The user tapped "Place Bid" inside the confirmation sheet. Maps to
     * the right SDK method based on [BidMode] and pipes the outcome into
     * [PurchaseResult] so the screen's single dialog can render it.
     */
    fun onConfirmBid() {
        val current = _uiState.value as? UiState.Content ?: return
        val confirmation = current.bidConfirmation ?: return
        // This guard blocks a duplicate bid or purchase from repeated taps while one is
        // submitting.
        if (confirmation.isSubmitting) return

        _uiState.update {
            current.copy(bidConfirmation = confirmation.copy(isSubmitting = true))
        }

        viewModelScope.launch {
            onConfirmBidSuspend(confirmation)
        }
    }

    /**
     * Calls the SDK bid endpoint that matches the confirmation's `mode`:
     *  - `PlaceBid` → [IGISdk.bidOnItem] (no venue pickup).
     *  - `MaxBid`   → [IGISdk.maxBid].
     *  - `BuyNow`   → [IGISdk.buyNowBidItem] (instant-purchase bid).
     */
    private suspend fun onConfirmBidSuspend(
        confirmation: BidConfirmation,
    ) {

        val bidItemId = confirmation.bidItem.id.toString()
        try {
            // The `when` covers every mode, so a new mode must be handled both here and in the result
            // mapping below.
            when (confirmation.mode) {
                BidMode.PlaceBid -> {
                    sdk.bidOnItem(
                        eventItemId = bidItemId,
                        bidAmount = formatWire(confirmation.amount),
                        pickupFromVenue = false
                    )
                }

                BidMode.MaxBid -> {
                    sdk.maxBid(
                        eventItemId = bidItemId,
                        maxBidAmount = formatWire(confirmation.amount)
                    )
                }

                BidMode.BuyNow -> {
                    sdk.buyNowBidItem(eventItemId = bidItemId, pickupFromVenue = false)
                }
            }

            // Publishes only while the screen still shows content; otherwise it returns early and the
            // refresh is skipped too.
            val content = _uiState.value as? UiState.Content
                ?: return
            _uiState.update {
                content.copy(
                    bidConfirmation = null,
                    purchaseResult = when (confirmation.mode) {
                        BidMode.PlaceBid -> PurchaseResult.BidPlaced
                        BidMode.MaxBid -> PurchaseResult.MaxBidPlaced
                        BidMode.BuyNow -> PurchaseResult.Success
                    }
                )
            }
            // Refresh so the user sees their new top-bid (PlaceBid/MaxBid)
            // or the closed sold item (BuyNow).
            refresh()

        } catch (e: IGISdkError) {
            // Keeps the confirmation open with its busy flag cleared so the user can retry; a
            // confirmation already dismissed stays null.
            val content = _uiState.value as? UiState.Content
                ?: return
            _uiState.update {
                content.copy(
                    bidConfirmation = content.bidConfirmation?.copy(isSubmitting = false),
                    purchaseResult = PurchaseResult.Failure(e)
                )
            }
            // A 409 means the item moved on (a higher minimum, or closed): refresh to show where it stands.
            if (e is IGISdkError.Api && e.statusCode == 409) refresh()
        }

    }

    private fun refresh(currentTypeId: String, currentId: String) {
        viewModelScope.launch {
            try {
                val fresh = sdk.getItemDetail(currentId, currentTypeId)
                _uiState.update {
                    val current = it as? UiState.Content
                    // If nothing was shown yet (Loading or Error), a successful load replaces that
                    // state with fresh Content.
                    current?.copy(item = fresh, isRefreshing = false) ?: UiState.Content(item = fresh)
                }
                // Re-evaluate realtime eligibility for the fresh item.
                startRealtimeIfEligible(fresh)
                // If the auction just closed below the reserve, raise the
                // reserve price prompt.
                maybeRaiseReservePricePrompt(fresh)
            } catch (error: IGISdkError) {
                // Keep the existing content if we had one — don't blow
                // away the visible item just because a refresh tick failed.
                val current = _uiState.value
                if (current is UiState.Content) {
                    _uiState.update {
                        (it as UiState.Content).copy(isRefreshing = false, refreshError = error)
                    }
                } else {
                    // The whole screen switches to Error only when there is no content to keep.
                    _uiState.value = UiState.Error(error)
                }
            }
        }
    }

    /**
     * Fires the reserve price dialog when: the auction has closed, a
     * reserve above 1 was set, the current user is the highest bidder,
     * and their bid is below the reserve. Raised once per bid.
     */
    private fun maybeRaiseReservePricePrompt(item: IGIItem) {
        val bidItem = item as? IGIBidItem ?: return
        if (!bidItem.status.equals("closed", ignoreCase = true)) return

        val reserve = bidItem.reservePrice ?: return
        if (reserve <= 1) return

        // A signed-out user never gets the reserve prompt.
        val isHighestBidder = isCurrentUserHighestBidder(bidItem, sdk.currentUser.value?.id ?: return)
        if (!isHighestBidder) return

        val bidAmount = currentBidAmount(bidItem)
        // A bid equal to the reserve counts as met. With a reserve of 100, a bid of 100 shows no
        // prompt and a bid of 99.5 does.
        if (bidAmount >= reserve) return // the reserve was met

        val bidId = bidItem.currentBid?.id ?: return
        // The check is keyed on the bid ID, so a newer winning bid below the reserve can prompt
        // again after an earlier one was dismissed.
        if (bidId == shownReservePromptBidId) return
        shownReservePromptBidId = bidId

        _uiState.update {
            // If the state is not Content, it is left unchanged. The bid ID is already recorded,
            // though, so this bid will not prompt later.
            val current = it as? UiState.Content ?: return@update it
            current.copy(
                reservePricePrompt = ReservePricePrompt(
                    eventItemId = bidItem.id.toString(),
                    reservePrice = reserve
                )
            )
        }
    }

    fun onReservePriceConfirmed() {
        val s = _uiState.value as? UiState.Content ?: return
        val prompt = s.reservePricePrompt ?: return
        // Ignore repeated confirmations while a reserve-price bid is in flight, so only one
        // request is sent per prompt.
        if (s.isSubmittingReservePrice) return
        _uiState.update {
            s.copy(isSubmittingReservePrice = true)
        }
        viewModelScope.launch {
            try {
                sdk.reservePriceBid(prompt.eventItemId, false)
                // Success and failure both clear the prompt and the submitting flag; the state is
                // left untouched if it is no longer Content.
                _uiState.update {
                    (it as? UiState.Content)?.copy(
                        isSubmittingReservePrice = false,
                        purchaseResult = PurchaseResult.Success,
                        reservePricePrompt = null,
                    ) ?: it
                }
            } catch (e: IGISdkError) {
                _uiState.update {
                    (it as? UiState.Content)?.copy(
                        isSubmittingReservePrice = false,
                        refreshError = e,
                        reservePricePrompt = null,
                    ) ?: it
                }
            }
        }
    }

    /**
     * Dismissal only hides the prompt; no bid is sent.
     */
    fun onReservePriceDismissed() {
        _uiState.update {
            (it as? UiState.Content)?.copy(
                reservePricePrompt = null,
            ) ?: it
        }
    }

    // -------------------------------------------------------------------------
    // Realtime
    // -------------------------------------------------------------------------

    private fun startRealtimeIfEligible(item: IGIItem) {
        realtimeJob?.cancel()
        // Clear before the type checks so an early return below leaves no stale subscription from
        // the previously shown item.
        realtimeJob = null
        when (item) {
            is IGIAuctionItem -> {
                // A null or blank channel name means no realtime subscription for this item.
                val ch = item.channelName?.takeIf { it.isNotBlank() } ?: return
                realtimeJob = viewModelScope.launch {
                    // Event name is the channel name plus a suffix, e.g. channel "abc" listens for
                    // "abc_auction_placed".
                    pusher.events(ch, "${ch}_auction_placed").collect { onAuctionRealtimeEvent(it) }
                }
            }
            is IGIRaffleItem -> {
                val ch = item.channelName?.takeIf { it.isNotBlank() } ?: return
                realtimeJob = viewModelScope.launch {
                    pusher.events(ch, "${ch}_raffle_placed").collect { onRaffleRealtimeEvent() }
                }
            }
            is IGIBidItem -> {
                val ch = item.channelName?.takeIf { it.isNotBlank() } ?: return
                // Only listen for bids while bidding is open or the item is published.
                if (!item.isOpenForBidding() && !item.status.equals("published", ignoreCase = true)) return
                realtimeJob = viewModelScope.launch {
                    pusher.events(ch, "${ch}_bid_placed").collect { onBidRealtimeEvent(it) }
                }
            }
            is IGIBuyItem -> {
                val ch = item.channelName?.takeIf { it.isNotBlank() } ?: return
                realtimeJob = viewModelScope.launch {
                    pusher.events(ch, "${ch}_item_updated").collect { onBuyItemRealtimeEvent(it) }
                }
            }
            else -> Unit
        }
    }

    internal fun onAuctionRealtimeEvent(event: IGIPusherEvent) {
        // Payloads that fail to parse are ignored.
        val updated = parseAuctionEventPayload(event.data) ?: return
        applyAuctionUpdate(updated)
    }

    internal fun onRaffleRealtimeEvent() {
        val s = _uiState.value as? UiState.Content ?: return
        // While a refresh is already running, further raffle events are dropped rather than
        // queued, so a burst of events triggers at most one refresh at a time.
        if (s.isRefreshing) return
        refresh()
    }

    internal fun onBidRealtimeEvent(event: IGIPusherEvent) {
        val update = parseBidEventPayload(event.data) ?: return
        applyBidUpdate(update)
    }

    internal fun onBuyItemRealtimeEvent(event: IGIPusherEvent) {
        val update = parseBuyItemEventPayload(event.data) ?: return
        applyBuyItemUpdate(update)
    }

    override fun onCleared() {
        realtimeJob?.cancel()
        super.onCleared()
    }

    /**
     * Alerts about a bid's outcome.
     */
    sealed interface BidAlert {
        /**
         * Carries the new highest amount that beat this bid.
         */
        data class Outbid(val newHighestAmount: Double) : BidAlert
        data object Won : BidAlert
        data object Lost : BidAlert
        data object PaymentFailed : BidAlert
    }

    /** Confirmation state for buying an auction item at its round price. */
    data class AuctionConfirmation(
        val auctionItem: IGIAuctionItem,
        /** Round price of the auction item. */
        val roundPrice: Double,
        /** True for a Dutch auction round. */
        val isDutch: Boolean,
        val selectedPaymentLabel: String? = null,
        val isPaymentLoading: Boolean = false,
        val paymentError: Throwable? = null,
        val isSubmitting: Boolean = false,
    ) {
        /**
         * A blank or whitespace-only label counts as no payment method, just like null.
         */
        val hasPaymentMethod: Boolean get() = !selectedPaymentLabel.isNullOrBlank()
    }

    // ─── Bid confirmation ──

    enum class BidMode { PlaceBid, MaxBid, BuyNow }

    /**
     * Bid or buy-now confirmation state: the item, the bid mode, the amount and the
     * selected payment method.
     */
    data class BidConfirmation(
        val bidItem: IGIBidItem,
        val mode: BidMode,
        val amount: Double,
        val selectedPaymentLabel: String? = null,
        val isPaymentLoading: Boolean = false,
        val paymentError: Throwable? = null,
        val isSubmitting: Boolean = false,
    ) {
        /** Bid increment for this item. */
        val increment: Double get() = bidIncrement(bidItem)
        /** Smallest amount that may be bid on this item. */
        val minAmount: Double get() = nextBidAmount(bidItem)
        /** The amount is fixed in BuyNow mode. */
        val isEditable: Boolean get() = mode != BidMode.BuyNow
        /**
         * Stepping down is allowed only outside BuyNow and only while one increment less still
         * meets the minimum. For example, with increment 1 and minimum 11, an amount of 12 can
         * step down to 11, but 11 cannot step down.
         */
        val canDecrement: Boolean get() = isEditable && amount - increment >= minAmount
        val hasPaymentMethod: Boolean get() = !selectedPaymentLabel.isNullOrBlank()
    }

    // Nested state holder classes of the item detail view model:
    // bid updates, buy confirmation state, and buy item updates, with their derived values.

    data class BidUpdate(
        val itemId: Long? = null,
        val currentBid: IGIBid? = null,
        val maxBidValue: Double? = null,
        val maxBidUserId: String? = null,
        val closesAtEpochSeconds: Long? = null,
        val itemStatus: String? = null
    )

    data class BuyItemUpdate(
        val itemId: Long? = null,
        val quantity: Int? = null
    )

    data class BuyConfirmation(
        val buyItem: IGIBuyItem,
        val quantity: Int = 1,
        val selectedPaymentLabel: String? = null,
        val isPaymentLoading: Boolean = false,
        val paymentError: Throwable? = null,
        val isSubmitting: Boolean = false
    ) {
        /**
         * A missing price counts as 0.0, so such an item is treated as free and also skips payment
         * and shipping.
         */
        val unitPrice: Double get() = buyItem.price ?: 0.0

        /**
         * For example, a unit price of 2.5 and a quantity of 3 give 7.5.
         */
        val totalPrice: Double get() = unitPrice * quantity

        val isFree: Boolean get() = unitPrice == 0.0

        /**
         * A blank label counts as no payment method, the same as null.
         */
        val hasPaymentMethod: Boolean get() = !selectedPaymentLabel.isNullOrBlank()

        val isPointsPurchase: Boolean get() = buyItem.isPointsPurchaseItem

        /**
         * A missing points value counts as 0, so total points are then 0.
         */
        val unitPoints: Int get() = buyItem.pointsValue ?: 0

        val totalPoints: Int get() = unitPoints * quantity

        /** Points purchases don't require a card or shipping method. */
        val skipPaymentAndShipping: Boolean get() = isFree || isPointsPurchase
    }

    sealed interface DigitalAssetAlert {
        data object MissingUrl : DigitalAssetAlert

        data object MissingSku : DigitalAssetAlert

        data object LockedToOwner : DigitalAssetAlert

        data class Error(val error: IGISdkError) : DigitalAssetAlert
    }

    // Nested confirmation, mystery purchase state, and purchase result types used by the item detail screen.
    data class DiscountConfirmation(val discountItem: IGIDiscountItem, val isSubmitting: Boolean = false)

    /**
     * Which mystery-box action is currently in flight against the backend.
     */
    enum class MysteryAction {
        Reveal,
        Ship,
        Redeem,
    }

    /**
     * Only Ship and Redeem count as completions; MysteryAction.Reveal has no matching case here.
     */
    sealed interface MysteryCompleted {
        data object Ship : MysteryCompleted
        data object Redeem : MysteryCompleted
    }

    /**
     * Only requestId and creditValue are required; the revealed item, completion, in-flight action
     * and error all start as null. creditValue may itself be null.
     */
    data class MysteryPurchaseState(
        val requestId: String,
        val creditValue: Double?,
        val revealedItem: IGIItem? = null,
        val completed: MysteryCompleted? = null,
        val inFlight: MysteryAction? = null,
        val errorMessage: String? = null,
    )

    /**
     * Failure is the only case that carries an IGISdkError.
     */
    sealed interface PurchaseResult {
        data object Success : PurchaseResult
        data object BidPlaced : PurchaseResult
        data object MaxBidPlaced : PurchaseResult
        data class AuctionJoined(val roundPrice: Double) : PurchaseResult
        data class RaffleEntered(val quantity: Int) : PurchaseResult
        data object RaffleAlreadyEntered : PurchaseResult
        data object DiscountClaimed : PurchaseResult
        data object Unavailable : PurchaseResult
        data class Failure(val error: IGISdkError) : PurchaseResult
    }

    /**
     * An offer id that matches no entry in discountedOffers resolves to no package, so pricing
     * falls back to the entry fee. With a package priced 20.0 for 5 tickets, unitPrice is 4.0 and
     * totalPrice is 20.0 whatever quantity holds. Without a package, an entryFee of 2.5 and a
     * quantity of 3 give 7.5. A null entryFee prices at 0.0, and a package quantity of 0 is
     * treated as 1 so unitPrice never divides by zero. Points totals always scale with quantity
     * and ignore any selected package.
     */
    data class RaffleConfirmation(
        val raffleItem: IGIRaffleItem,
        val quantity: Int = 1,
        val referralCode: String = "",
        val referralValidationError: Boolean = false,
        val selectedPaymentLabel: String? = null,
        val isPaymentLoading: Boolean = false,
        val paymentError: Throwable? = null,
        val isSubmitting: Boolean = false,
        /** Id of the chosen `discountedOffers` tier, or null for a base entry-fee purchase. */
        val selectedOfferId: String? = null,
    ) {
        /**
         * A blank label counts as no payment method, the same as null.
         */
        val hasPaymentMethod: Boolean get() = !selectedPaymentLabel.isNullOrBlank()

        /** Resolved chosen package tier; null when no tier is selected. */
        val selectedOffer: IGIRaffleOffer?
            get() = selectedOfferId?.let { id -> raffleItem.discountedOffers.firstOrNull { it.id == id } }

        /** Per-ticket display price — the package's per-ticket price (or the entry fee for base buys). */
        val unitPrice: Double
            get() = selectedOffer?.let { it.price / maxOf(it.quantity, 1) } ?: (raffleItem.entryFee ?: 0.0)

        /** Total price the buyer pays — the package price (not `unitPrice * quantity`) or `entryFee * quantity`. */
        val totalPrice: Double
            get() = selectedOffer?.price ?: ((raffleItem.entryFee ?: 0.0) * quantity)

        /** `true` when no package is selected and the raffle itself is free — skips the payment step. */
        val isFree: Boolean get() = selectedOffer == null && raffleItem.isFree

        /**
         * Taken directly from the raffle item, so it cannot change during checkout.
         */
        val needsReferralCode: Boolean get() = raffleItem.referralCodeMandatory

        /** `true` when checkout pays in points instead of money. */
        val isPointsPurchase: Boolean get() = raffleItem.isPointsPurchaseItem

        /** Per-ticket price in points — the raffle's `pointsValue`, or 0 when unset. */
        val unitPoints: Int
            get() = raffleItem.pointsValue ?: 0

        /** Total points the buyer spends — `unitPoints * quantity`. */
        val totalPoints: Int
            get() = unitPoints * quantity

        /** Free entries and points purchases owe no money, so they skip the payment step. */
        val skipPayment: Boolean get() = isFree || isPointsPurchase
    }

    data class ReservePricePrompt(
        val eventItemId: String,
        val reservePrice: Double,
    )

    /**
     * Sealed, so an exhaustive `when` over UiState must handle every state listed here.
     */
    sealed interface UiState {
        /**
         * Carries no item, so item-dependent fields exist only in Content.
         */
        data object Loading : UiState
        /**
         * Every field except item has a default, so this state can be built from the item alone
         * and then updated field by field with copy. A failed refresh can sit in refreshError
         * while the current item stays on screen.
         */
        data class Content(
            /** The resolved item. */
            val item: IGIItem,
            val isRefreshing: Boolean = false,
            /** Non-null when a refresh failed. */
            val refreshError: IGISdkError? = null,
            val galleryOpen: Boolean = false,
            val galleryIndex: Int = 0,
            val showFullDescription: Boolean = false,
            val buyConfirmation: BuyConfirmation? = null,
            val bidConfirmation: BidConfirmation? = null,
            val auctionConfirmation: AuctionConfirmation? = null,
            val raffleConfirmation: RaffleConfirmation? = null,
            val discountConfirmation: DiscountConfirmation? = null,
            val hasJoinedCurrentAuction: Boolean = false,
            val purchaseResult: PurchaseResult? = null,
            /** Set `true` to request that the screen be dismissed. */
            val dismissRequested: Boolean = false,
            /** Mystery-item checkout state. */
            val mysteryPurchase: MysteryPurchaseState? = null,
            /** Buyer's points balance. */
            val pointsBalance: Double? = null,
            val selectedRaffleOfferId: String? = null,
            /** Whether the signed-in user has wishlisted this item. */
            val isWishlisted: Boolean = false,
            val isWishlistToggling: Boolean = false,
            /** One-shot wishlist alert; null when no alert is presented. */
            val wishlistAlert: WishlistAlert? = null,
            /** True while digital-asset ownership is being checked. */
            val isCheckingDigitalAssetOwnership: Boolean = false,
            /** Player URL of an owned digital asset. */
            val digitalAssetPlayerUrl: String? = null,
            /** Shows the mystery components sheet. */
            val showMysteryComponentsSheet: Boolean = false,
            /** One-shot digital-asset alert; null when no alert is presented. */
            val digitalAssetAlert: DigitalAssetAlert? = null,
            val reservePricePrompt: ReservePricePrompt? = null,
            val isSubmittingReservePrice: Boolean = false,
            val auctionLoseAlertRound: Int? = null,
            val bidAlert: BidAlert? = null,
            val watchCount: Int? = null,
            /** Shows the sign-in sheet. */
            val showAuthSheet: Boolean = false,
        ) : UiState
        data class Error(val error: IGISdkError) : UiState
    }

    sealed interface WishlistAlert {
        data object LoginRequired : WishlistAlert
        data class Error(val error: IGISdkError) : WishlistAlert
    }
}
