package com.evrivia.sdk.ui.itemsExplore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.dto.IGIItemDto
import com.evrivia.sdk.data.mapper.toDomain
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIItemType
import com.evrivia.sdk.realtime.IGIPusherClient
import com.evrivia.sdk.realtime.IGIPusherEvent
import com.evrivia.sdk.ui.common.applyRealtimeEvent
import com.evrivia.sdk.ui.common.channelNameFor
import com.evrivia.sdk.ui.common.eventNameFor
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Drives the items-explore screen for one [IGIItemsSource].
 *
 * Fetch + paginate + sort all run through the per-page endpoints ([IGISdk.getItemsForEvent] /
 * [IGISdk.getPartnerItems] / [IGISdk.getMarketplaceItems] / [IGISdk.getDigitalCollectibles]).
 * Filter options come from [IGISdk.getEventFilters] (event sources only) and the applied
 * selection is forwarded with the next fetch. The filter button is shown for event sources only.
 *
 * The event-items source is also realtime: the ViewModel subscribes to the event's
 * `item_added` / `item_deleted` events and patches its [UiState.Content] in place (insert new
 * items on arrival, remove deleted items by id). The subscription is replaced whenever a source
 * is loaded and torn down on clear.
 */
class IGIItemsExploreViewModel(
    private val sdk: IGISdk,
    private val pusher: IGIPusherClient,
    private val moshi: Moshi,
) : ViewModel() {

    sealed interface UiState {
        data object Loading : UiState
        data class Content(
            val items: List<IGIItem>,
            val nextPage: Int,
            val canLoadMore: Boolean,
            val isRefreshing: Boolean = false,
            val isLoadingMore: Boolean = false,
            val refreshError: IGISdkError? = null,
            val loadMoreError: IGISdkError? = null,
            val selectedSort: IGIItemsSortKey?,
            val source: IGIItemsSource,
            /** Available filter options for the filter modal (empty chips/lists when none). */
            val filterOptions: IGIItemsFilterOptions = IGIItemsFilterOptions(),
            /** The currently applied selections (forwarded with each fetch). */
            val selection: IGIItemsFilterSelection = IGIItemsFilterSelection(),
        ) : UiState {
            val showFilterButton: Boolean get() = source is IGIItemsSource.Event
        }

        data class Error(val error: IGISdkError) : UiState
    }

    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    private var source: IGIItemsSource? = null
    private var currentSort: IGIItemsSortKey? = null

    /** The realtime subscription for the current source — cancelled on source change / clear. */
    private var realtimeJob: Job? = null

    /** The running page fetch; a newer fetch cancels it, so a stale page never lands. */
    private var pageJob: Job? = null

    /** The running filter-options fetch; loading another source cancels it. */
    private var filterJob: Job? = null

    /** Available filter options (from [IGISdk.getEventFilters]); refreshed per source. */
    private var filterOptions: IGIItemsFilterOptions = IGIItemsFilterOptions()

    /** The applied filter selections, forwarded with each page fetch. */
    private var selection: IGIItemsFilterSelection = IGIItemsFilterSelection()

    /**
     * Per-item realtime subscriptions for the loaded items (keyed by item id). Cancelled when an
     * item leaves the loaded collection. Distinct from [realtimeJob] (the event-level
     * `item_added`/`item_deleted` subscription).
     */
    private val itemRealtimeJobs = mutableMapOf<Long, Job>()

    /** Parses the item payloads of realtime events. */
    private val itemAdapter by lazy { moshi.adapter(IGIItemDto::class.java) }

    fun load(source: IGIItemsSource) {
        // Same source with loaded Content is a no-op. From Loading or Error the load runs again,
        // which is how refresh recovers from a failed first load.
        if (this.source == source && _uiState.value is UiState.Content) return
        this.source = source
        // The Buy Now source starts with the "Purchases" offer-type chip applied; all other
        // sources start with no filter.
        selection = if (source is IGIItemsSource.BuyNow) {
            IGIItemsFilterSelection(selectedOfferTypes = setOf(IGIItemsOfferType.PURCHASES))
        } else {
            IGIItemsFilterSelection()
        }
        // Options are reset before fetching, so Content for the new source never shows the
        // previous source's options.
        filterOptions = IGIItemsFilterOptions()
        // Loading makes a first-page failure surface as Error rather than patching the old
        // source's list.
        _uiState.value = UiState.Loading
        fetchPage(page = 1, replace = true)
        // Realtime starts only after the fetch is launched. Added or deleted events that arrive
        // before Content exists are dropped.
        startRealtimeIfEligible(source)
        fetchFilterOptionsIfEligible(source)
    }

    // Reload the current collection from page 1, keeping the sort/filter selection + list alive
    // while refreshing. Falls back to a full load when no content has been loaded yet.
    fun refresh() {
        // Before any load there is no source, so nothing happens.
        val current = source ?: return
        // With no Content yet, this falls back to a full load.
        val content = _uiState.value as? UiState.Content ?: run {
            load(current)
            return
        }
        // A second refresh while one is running is ignored.
        if (content.isRefreshing) return
        _uiState.update { content.copy(isRefreshing = true, refreshError = null) }
        fetchPage(page = 1, replace = true)
    }

    fun onLoadMore() {
        val content = _uiState.value as? UiState.Content ?: return
        // Load-more is blocked during a refresh, so a page-1 replace and a next-page append never
        // overlap.
        if (content.isLoadingMore || !content.canLoadMore || content.isRefreshing) return
        _uiState.update { content.copy(isLoadingMore = true, loadMoreError = null) }
        fetchPage(page = content.nextPage, replace = false)
    }

    /** Switching sort reloads from page 1; `null` returns the collection to its default order. */
    fun onSortChanged(sort: IGIItemsSortKey?) {
        // The sort is stored before fetchPage, which reads it at launch.
        currentSort = sort
        val content = _uiState.value as? UiState.Content
        if (content != null) {
            _uiState.update { content.copy(isRefreshing = true, selectedSort = sort) }
        } else {
            _uiState.value = UiState.Loading
        }
        fetchPage(page = 1, replace = true)
    }

    /**
     * Applies the modal's final selections: records them, then reloads the collection from page 1
     * forwarding them with the fetch. Keeps the list visible just like [onSortChanged].
     */
    fun onFiltersApplied(newSelection: IGIItemsFilterSelection) {
        // The selection is stored before fetchPage, which reads it at launch.
        selection = newSelection
        val content = _uiState.value as? UiState.Content
        if (content != null) {
            _uiState.update { content.copy(isRefreshing = true, selection = newSelection) }
        } else {
            _uiState.value = UiState.Loading
        }
        fetchPage(page = 1, replace = true)
    }

    /** Clears every filter selection and reloads unfiltered. */
    fun onFiltersCleared() = onFiltersApplied(IGIItemsFilterSelection())

    fun dismissRefreshError() {
        _uiState.update { if (it is UiState.Content) it.copy(refreshError = null) else it }
    }

    fun dismissLoadMoreError() {
        _uiState.update { if (it is UiState.Content) it.copy(loadMoreError = null) else it }
    }

    private fun fetchPage(page: Int, replace: Boolean) {
        val source = this.source ?: return
        // Sort and selection are captured at launch, so the resulting Content reports the values
        // this request actually used, even if they change before it returns.
        val sort = currentSort
        val sel = selection
        pageJob?.cancel()
        pageJob = viewModelScope.launch {
            try {
                val loaded = fetchForSource(source, page, sort, sel)
                // Prior items are read after the fetch returns, so an append keeps items that
                // realtime events inserted while the request was in flight.
                val priorItems = (_uiState.value as? UiState.Content)
                    ?.takeIf { !replace }
                    ?.items
                    ?: emptyList()
                val merged = if (replace || priorItems.isEmpty()) {
                    loaded
                } else {
                    // The appended page is de-duplicated by id against what is already shown. For
                    // example, prior ids [1, 2, 3] plus loaded [3, 4] gives [1, 2, 3, 4].
                    val existingIds = priorItems.map { it.id }.toHashSet()
                    priorItems + loaded.filterNot { it.id in existingIds }
                }
                // The state is rebuilt rather than copied, so both in-flight flags and both errors
                // reset here. A full page means more may follow: 20 items loaded gives canLoadMore
                // true and nextPage = page + 1, while 19 items ends pagination.
                _uiState.value = UiState.Content(
                    items = merged,
                    nextPage = page + 1,
                    canLoadMore = loaded.size >= PER_PAGE,
                    selectedSort = sort,
                    source = source,
                    filterOptions = filterOptions,
                    selection = sel,
                )
                // Sync runs after the new state is set, so per-item events find their item. A
                // page-1 replace also cancels jobs for items that dropped out.
                syncItemRealtimeSubscriptions(merged)
            } catch (error: IGISdkError) {
                // With a list already shown, a failure keeps it and sets only the error matching
                // the request kind: refresh for page-1 replaces, load-more for appends. Error
                // replaces the screen only when nothing is loaded.
                val current = _uiState.value
                if (current is UiState.Content) {
                    _uiState.update {
                        current.copy(
                            isRefreshing = false,
                            isLoadingMore = false,
                            refreshError = if (replace) error else current.refreshError,
                            loadMoreError = if (!replace) error else current.loadMoreError,
                        )
                    }
                } else {
                    // The full-screen Error state is used only when nothing is loaded.
                    _uiState.value = UiState.Error(error)
                }
            }
        }
    }

    private suspend fun fetchForSource(
        source: IGIItemsSource,
        page: Int,
        sort: IGIItemsSortKey?,
        selection: IGIItemsFilterSelection,
    ): List<IGIItem> {
        val (offerItemTypeId, offerAuctionType) = selection.offerTypeWireParams()
        // Empty sets are sent as null, and non-empty ones as a comma list, for example {"A", "B"}
        // gives "A,B".
        val categories = selection.selectedCategories.takeIf { it.isNotEmpty() }?.joinToString(",")
        val players = selection.selectedPlayers.takeIf { it.isNotEmpty() }?.joinToString(",")
        val teams = selection.selectedTeams.takeIf { it.isNotEmpty() }?.joinToString(",")
        return when (source) {
            is IGIItemsSource.Event -> sdk.getItemsForEvent(
                eventId = source.eventId.toString(),
                pageNo = page,
                perPage = PER_PAGE,
                itemTypeId = offerItemTypeId,
                auctionType = offerAuctionType,
                category = categories,
                player = players,
                team = teams,
                sortFilter = sort?.wireValue,
            )
            // Partner forwards only offer type and sort; category, player and team filters are not
            // sent.
            IGIItemsSource.Partner -> sdk.getPartnerItems(
                origin = null,
                pageNo = page,
                perPage = PER_PAGE,
                itemTypeId = offerItemTypeId,
                auctionType = offerAuctionType,
                sortFilter = sort?.wireValue,
            )
            // Marketplace and digital collectibles send neither sort nor filters.
            IGIItemsSource.Marketplace -> sdk.getMarketplaceItems(
                pageNo = page,
                perPage = PER_PAGE,
            )
            IGIItemsSource.DigitalCollectibles -> sdk.getDigitalCollectibles(
                pageNo = page,
                perPage = PER_PAGE,
            )
            // Buy Now feed: the event items endpoint with an empty event id; the offer-type filter
            // defaults to "1" when no offer type is selected.
            IGIItemsSource.BuyNow -> sdk.getItemsForEvent(
                eventId = "",
                pageNo = page,
                perPage = PER_PAGE,
                itemTypeId = offerItemTypeId ?: IGIItemType.ID_BUY_ONLY,
                auctionType = offerAuctionType,
                sortFilter = sort?.wireValue,
            )
        }
    }

    /**
     * Loads the event's available filter options (offer types + categories/players/teams) into the
     * shared Content state. Best-effort: a failure leaves the options unchanged. Event sources only.
     */
    private fun fetchFilterOptionsIfEligible(source: IGIItemsSource) {
        filterJob?.cancel()
        if (source !is IGIItemsSource.Event) return
        filterJob = viewModelScope.launch {
            // Any failure, not just IGISdkError, is swallowed here, and a cancelled fetch applies
            // nothing.
            runCatching { sdk.getEventFilters(source.eventId.toString()) }
                .getOrNull()
                ?.toFilterOptions()
                ?.let { options ->
                    filterOptions = options
                    _uiState.update { st ->
                        if (st is UiState.Content) st.copy(filterOptions = options) else st
                    }
                }
        }
    }

    /**
     * Subscribes to the event channel's `item_added` / `item_deleted` realtime events for an
     * [IGIItemsSource.Event] source (a `null`/blank channel name → no subscription). Collects on
     * [viewModelScope] and cancels any prior subscription first.
     */
    private fun startRealtimeIfEligible(source: IGIItemsSource) {
        // The old subscription is cancelled before the eligibility checks, so switching to a
        // non-event source leaves none running.
        realtimeJob?.cancel()
        realtimeJob = null
        val eventSource = source as? IGIItemsSource.Event ?: return
        val channel = eventSource.channelName?.takeIf { it.isNotBlank() } ?: return
        // Event names are prefixed with the channel, for example channel "ch" gives
        // "ch_item_added".
        val addedEvent = channel + "_item_added"
        val deletedEvent = channel + "_item_deleted"
        realtimeJob = viewModelScope.launch {
            // Both streams share one job, so a single cancel stops both.
            merge(
                pusher.events(channel, addedEvent).onEach { onItemAdded(it) },
                pusher.events(channel, deletedEvent).onEach { onItemDeleted(it) },
            ).collect { /* handled by onItemAdded / onItemDeleted */ }
        }
    }

    /**
     * Inserts a freshly-broadcast item into the loaded Content (new items at top), unless it's
     * already present or the payload can't be parsed / Content isn't loaded yet. No re-fetch.
     */
    internal fun onItemAdded(event: IGIPusherEvent) {
        val item = parseItemFromEnvelope(event.data) ?: return
        // The new list is passed out of update instead of subscribing inside it, because update
        // may run its lambda more than once. Jobs are launched once, with the list from the final
        // successful attempt.
        var addedItems: List<IGIItem>? = null
        _uiState.update { st ->
            val content = st as? UiState.Content ?: return@update st
            // An item already present is not inserted a second time.
            if (content.items.any { it.id == item.id }) return@update content
            val newItems = listOf(item) + content.items
            addedItems = newItems
            content.copy(items = newItems)
        }
        // Subscribe to realtime updates for the newly-inserted item.
        addedItems?.let { syncItemRealtimeSubscriptions(it) }
    }

    /** Removes the deleted item (matched by its id). No-op if Content isn't loaded. */
    internal fun onItemDeleted(event: IGIPusherEvent) {
        val id = parseItemIdFromEnvelope(event.data) ?: return
        var removedItems: List<IGIItem>? = null
        _uiState.update { st ->
            val content = st as? UiState.Content ?: return@update st
            val remaining = content.items.filterNot { it.id == id }
            // Unchanged size means the id was not loaded, so no state is emitted and subscriptions
            // are left alone.
            if (remaining.size == content.items.size) return@update content
            removedItems = remaining
            content.copy(items = remaining)
        }
        // Cancel the realtime subscription of any item that left the collection.
        removedItems?.let { syncItemRealtimeSubscriptions(it) }
    }

    /**
     * Reconciles the per-item realtime subscriptions with the currently-loaded [items]: starts a
     * subscription for each item with a channel from [channelNameFor] and an event from
     * [eventNameFor], and cancels the subscription of any item that has left the collection.
     * Each subscription patches only its own item in Content via [applyItemRealtimeUpdate].
     */
    private fun syncItemRealtimeSubscriptions(items: List<IGIItem>) {
        // Build the desired subscription targets for every currently-loaded, subscribable item.
        val desired = items.asSequence().mapNotNull { item ->
            val channel = channelNameFor(item)?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            // Items without an event name get no per-item subscription.
            val eventName = eventNameFor(item, channel) ?: return@mapNotNull null
            Triple(item.id, channel, eventName)
        }.toList()
        val desiredIds = desired.mapTo(HashSet()) { it.first }
        // Cancel subscriptions for items no longer loaded.
        val iterator = itemRealtimeJobs.iterator()
        // Removal goes through the iterator so the map can be changed while it is being walked.
        while (iterator.hasNext()) {
            val (id, job) = iterator.next()
            if (id !in desiredIds) {
                job.cancel()
                iterator.remove()
            }
        }
        // Start a subscription for each newly-present item not yet subscribed.
        for ((id, channel, eventName) in desired) {
            // Items that already have a job keep it, so re-syncing after each page or insert does
            // not resubscribe.
            if (itemRealtimeJobs.containsKey(id)) continue
            itemRealtimeJobs[id] = viewModelScope.launch {
                pusher.events(channel, eventName).collect { event ->
                    applyItemRealtimeUpdate(id, event)
                }
            }
        }
    }

    /**
     * Applies a realtime event to the item with id [itemId] in Content, via [applyRealtimeEvent].
     * A no-op when Content isn't loaded, the item isn't present or the event yields no update.
     */
    internal fun applyItemRealtimeUpdate(itemId: Long, event: IGIPusherEvent) {
        _uiState.update { st ->
            val content = st as? UiState.Content ?: return@update st
            val index = content.items.indexOfFirst { it.id == itemId }
            // The item may have been removed after its event was emitted, so the update is
            // dropped.
            if (index < 0) return@update content
            val current = content.items[index]
            val updated = applyRealtimeEvent(current, event) ?: return@update content
            // A new list is built rather than mutating the current one, so the emitted Content
            // differs from the previous value.
            val newItems = content.items.toMutableList().also { it[index] = updated }
            content.copy(items = newItems)
        }
    }

    /**
     * Extracts the `item` id from a `..._item_deleted` pusher envelope (`{"data": {"item": {"id": …}}}`).
     * Returns null when the `item` block or its `id` is absent/unreadable. Parses via org.json so
     * the deleted item needn't parse as a full [IGIItem].
     */
    private fun parseItemIdFromEnvelope(payload: String): Long? {
        // Malformed JSON, or an id that cannot be read as a long, yields null, so the event is
        // ignored.
        return try {
            val itemJson = JSONObject(payload).optJSONObject("data")?.optJSONObject("item") ?: return null
            // getLong throws when the key is missing, so a missing id or a JSON null id returns
            // null instead.
            if (!itemJson.has("id") || itemJson.isNull("id")) null else itemJson.getLong("id")
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Extracts the `item` block from a `..._item_added` pusher envelope
     * (`{"data": {"item": { …IGIItemDto… }}}`) and Moshi-parses it into a domain [IGIItem].
     * Returns null on any unparseable / missing piece (the feed simply isn't updated).
     */
    private fun parseItemFromEnvelope(payload: String): IGIItem? {
        return try {
            val root = JSONObject(payload)
            val itemJson = root.optJSONObject("data")?.optJSONObject("item") ?: return null
            // The item block is re-serialised so Moshi can parse it. fromJson may return null,
            // which skips the insert.
            itemAdapter.fromJson(itemJson.toString())?.toDomain()
        } catch (_: Throwable) {
            null
        }
    }

    override fun onCleared() {
        realtimeJob?.cancel()
        // The map is cleared as well as cancelled, so no cancelled job stays referenced.
        itemRealtimeJobs.values.forEach { it.cancel() }
        itemRealtimeJobs.clear()
        super.onCleared()
    }

    companion object {
        // Page size requested from every item feed.
        const val PER_PAGE = 20
    }
}
