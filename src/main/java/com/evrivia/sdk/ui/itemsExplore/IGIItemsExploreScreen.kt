/*
 * Shows the items of one source as a two-column grid, with a sort menu, a filter sheet,
 * pull-to-refresh, a load-more footer and error alerts. Everything drawn comes from the view
 * model's uiState. User actions only call view model methods (load, onSortChanged,
 * onFiltersApplied, onFiltersCleared, refresh, onLoadMore and the two dismiss methods), and the
 * screen redraws when uiState changes. The screen itself keeps only whether the sort menu and the
 * filter sheet are open, and FilterSheet keeps an unapplied draft of the selection. Loading starts
 * in a LaunchedEffect keyed by source, so a new source triggers a new load.
 */
package com.evrivia.sdk.ui.itemsExplore

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.evrivia.sdk.R
import com.evrivia.sdk.internal.igiViewModel
import com.evrivia.sdk.ui.common.IGIItemCardView
import com.evrivia.sdk.ui.common.IGIMiniTilesRow
import com.evrivia.sdk.ui.common.IGIScreenBackground
import com.evrivia.sdk.ui.mainTabs.rememberFloatingTabBarInset

/**
 * The callbacks a caller gets when it passes only the three required ones. Each default is one
 * lambda instance, so a caller's own mini-tile callback is told apart by identity.
 */
private val DefaultCallbacks = IGIItemsExploreCallbacks(
    onNavigateBack = {},
    onItemTapped = {},
    onSearchTapped = {},
)

/**
 * A grid of items from one [IGIItemsSource], with sort, filter (event sources), load more and
 * pull-to-refresh. The mini tiles show only when the caller supplied their callbacks.
 */
@Composable
fun IGIItemsExploreScreen(
    source: IGIItemsSource,
    callbacks: IGIItemsExploreCallbacks,
    modifier: Modifier = Modifier,
    viewModel: IGIItemsExploreViewModel = igiViewModel(),
) {
    // Collection runs only while the lifecycle is at least STARTED, so uiState does not update
    // this screen while it is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The view model is shared by every explore screen of the activity, so content of another
    // source is shown as loading until load(source) replaces it.
    val state = uiState.takeUnless {
        // Only Content is compared with source. Loading and Error pass through no matter which
        // source produced them.
        it is IGIItemsExploreViewModel.UiState.Content && it.source != source
    } ?: IGIItemsExploreViewModel.UiState.Loading
    // This inset is used only as extra bottom content padding on the grid, so the last row and the
    // footer can scroll clear of it.
    val bottomInset = rememberFloatingTabBarInset()
    // Both flags use remember, not rememberSaveable, so an open menu or sheet closes when the
    // activity is recreated.
    var showSortMenu by remember { mutableStateOf(false) }
    var showFilterSheet by remember { mutableStateOf(false) }

    // Runs on the first composition and again whenever source changes by equality. The previous
    // effect's coroutine is cancelled when that happens.
    LaunchedEffect(source) { viewModel.load(source) }

    // Compares by reference, not by behaviour. A caller lambda that does nothing but is a separate
    // instance still counts as supplied and shows the tiles. Callbacks copied from the defaults
    // keep the tiles hidden.
    val showMiniTiles = callbacks.onBuyNowSpecialsTapped !== DefaultCallbacks.onBuyNowSpecialsTapped ||
        callbacks.onPartnerCollectionTapped !== DefaultCallbacks.onPartnerCollectionTapped ||
        callbacks.onGiveawaysTapped !== DefaultCallbacks.onGiveawaysTapped ||
        callbacks.onPointsRewardsTapped !== DefaultCallbacks.onPointsRewardsTapped

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(source.title()) },
                navigationIcon = {
                    IconButton(onClick = callbacks.onNavigateBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.igi_collections_back),
                        )
                    }
                },
                actions = {
                    IconButton(onClick = callbacks.onSearchTapped) {
                        Icon(
                            imageVector = Icons.Filled.Search,
                            contentDescription = stringResource(R.string.igi_collections_search),
                        )
                    }
                    val content = state as? IGIItemsExploreViewModel.UiState.Content
                    if (content != null) {
                        // The Box makes the DropdownMenu anchor to the sort button rather than to
                        // the whole actions row.
                        Box {
                            IconButton(onClick = { showSortMenu = true }) {
                                Icon(
                                    imageVector = Icons.AutoMirrored.Filled.Sort,
                                    contentDescription = stringResource(R.string.igi_collections_sort),
                                )
                            }
                            DropdownMenu(expanded = showSortMenu, onDismissRequest = { showSortMenu = false }) {
                                // Items follow the enum's declaration order. A new sort key also
                                // needs a branch in label() below, or the exhaustive when there
                                // will not compile.
                                IGIItemsSortKey.entries.forEach { key ->
                                    DropdownMenuItem(
                                        text = { Text(key.label()) },
                                        onClick = {
                                            showSortMenu = false
                                            viewModel.onSortChanged(key)
                                        },
                                        trailingIcon = if (key == content.selectedSort) {
                                            { Icon(Icons.Filled.Check, contentDescription = null) }
                                        } else {
                                            // A null trailingIcon leaves the slot empty instead of
                                            // drawing a blank icon.
                                            null
                                        },
                                    )
                                }
                            }
                        }
                    }
                    if (content?.showFilterButton == true) {
                        IconButton(onClick = { showFilterSheet = true }) {
                            Icon(
                                imageVector = Icons.Filled.FilterList,
                                contentDescription = stringResource(R.string.igi_collections_filter),
                            )
                        }
                    }
                },
            )
        },
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(IGIScreenBackground)
                .padding(padding),
        ) {
            when (val s = state) {
                is IGIItemsExploreViewModel.UiState.Loading -> CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                )
                is IGIItemsExploreViewModel.UiState.Error -> Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // A null message shows empty text above the retry button.
                    Text(text = s.error.message.orEmpty())
                    Spacer(Modifier.height(12.dp))
                    // Retry calls load directly with the same source. The LaunchedEffect does not
                    // rerun, because its key has not changed.
                    Button(onClick = { viewModel.load(source) }) {
                        Text(stringResource(R.string.igi_collections_retry))
                    }
                }
                is IGIItemsExploreViewModel.UiState.Content -> PullToRefreshBox(
                    isRefreshing = s.isRefreshing,
                    onRefresh = viewModel::refresh,
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // The mini tiles row, the empty message and the footer each span the full
                    // line, so item cards alone fill the two columns.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(
                            start = 10.dp,
                            top = 10.dp,
                            end = 10.dp,
                            bottom = 10.dp + bottomInset,
                        ),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        if (showMiniTiles) {
                            // maxLineSpan here is 2, the fixed column count, so this row takes a
                            // whole line.
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                IGIMiniTilesRow(
                                    onBuyNowSpecialsTapped = callbacks.onBuyNowSpecialsTapped,
                                    onPartnerCollectionTapped = callbacks.onPartnerCollectionTapped,
                                    onGiveawaysTapped = callbacks.onGiveawaysTapped,
                                    onPointsRewardsTapped = callbacks.onPointsRewardsTapped,
                                )
                            }
                        }
                        // The empty message still sits below the mini tiles. The load-more footer
                        // can also appear under it when canLoadMore is true.
                        if (s.items.isEmpty()) {
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                Text(
                                    text = stringResource(R.string.igi_collections_items_empty),
                                    modifier = Modifier.padding(24.dp),
                                )
                            }
                        }
                        // Lazy grid keys must be unique, so two items sharing an id throw at
                        // layout. Stable keys also keep each card's state attached to its item
                        // when a new sort reorders the list.
                        items(s.items, key = { it.id }) { item ->
                            IGIItemCardView(item = item, onClick = { callbacks.onItemTapped(item) })
                        }
                        // Loading more is started only by tapping the button, never by scrolling.
                        // While isLoadingMore is true, the spinner replaces the button, so a
                        // second tap cannot start another load.
                        if (s.isLoadingMore || s.canLoadMore) {
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                    if (s.isLoadingMore) {
                                        CircularProgressIndicator()
                                    } else {
                                        OutlinedButton(onClick = viewModel::onLoadMore) {
                                            Text(stringResource(R.string.igi_collections_load_more))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // One alert at a time: a refresh failure first, then a load-more failure.
        val content = state as? IGIItemsExploreViewModel.UiState.Content
        val refreshError = content?.refreshError
        val loadMoreError = content?.loadMoreError
        if (refreshError != null || loadMoreError != null) {
            // The dismiss action follows the same order as the alert text. For example, with both
            // errors set, OK clears the refresh error first. On the next composition loadMoreError
            // alone remains, and a second alert shows it.
            val dismiss: () -> Unit =
                if (refreshError != null) viewModel::dismissRefreshError else viewModel::dismissLoadMoreError
            AlertDialog(
                onDismissRequest = dismiss,
                confirmButton = { TextButton(onClick = dismiss) { Text(stringResource(R.string.igi_common_ok)) } },
                title = { Text(stringResource(R.string.igi_collections_error_title)) },
                text = { Text((refreshError ?: loadMoreError)?.message.orEmpty()) },
            )
        }

        // The sheet needs Content because both the chip options and the starting selection come
        // from it.
        if (showFilterSheet && content != null) {
            FilterSheet(
                options = content.filterOptions,
                selection = content.selection,
                onApply = {
                    showFilterSheet = false
                    viewModel.onFiltersApplied(it)
                },
                onClear = {
                    showFilterSheet = false
                    viewModel.onFiltersCleared()
                },
                onDismiss = { showFilterSheet = false },
            )
        }
    }
}

/**
 * Chips for offer types and the event's categories, players and teams. Picks stay local until
 * Apply.
 */
@Composable
private fun FilterSheet(
    options: IGIItemsFilterOptions,
    selection: IGIItemsFilterSelection,
    onApply: (IGIItemsFilterSelection) -> Unit,
    onClear: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed by selection, so the draft resets whenever the view model's selection changes. Because
    // the sheet leaves composition when it closes, reopening it always starts from the applied
    // selection and drops any unapplied picks.
    var draft by remember(selection) { mutableStateOf(selection) }
    // Swiping the sheet away or tapping outside it only closes it. The draft is discarded and the
    // view model is not called.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Offer types come from the fixed IGIItemsOfferType.ALL list. The other three sections
            // use the values in the current filter options, so they can be empty and hidden.
            ChipSection(
                title = stringResource(R.string.igi_item_detail_section_offer_type),
                values = IGIItemsOfferType.ALL,
                selected = draft.selectedOfferTypes,
                onChanged = { draft = draft.copy(selectedOfferTypes = it) },
            )
            ChipSection(
                title = stringResource(R.string.igi_collections_filter_categories),
                values = options.categories,
                selected = draft.selectedCategories,
                onChanged = { draft = draft.copy(selectedCategories = it) },
            )
            ChipSection(
                title = stringResource(R.string.igi_collections_filter_players),
                values = options.players,
                selected = draft.selectedPlayers,
                onChanged = { draft = draft.copy(selectedPlayers = it) },
            )
            ChipSection(
                title = stringResource(R.string.igi_collections_filter_teams),
                values = options.teams,
                selected = draft.selectedTeams,
                onChanged = { draft = draft.copy(selectedTeams = it) },
            )
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Clear ignores the draft. It closes the sheet and asks the view model to clear
                // its filters, whose new selection then resets the draft through the remember key.
                OutlinedButton(onClick = onClear, modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.igi_collections_filter_clear))
                }
                // The whole draft goes to the view model as one selection, including sections the
                // user never touched.
                Button(onClick = { onApply(draft) }, modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.igi_collections_filter_apply))
                }
            }
        }
    }
}

/**
 * Toggles string values in a set that the caller owns, and holds no state of its own. For example,
 * with selected {A}, tapping B reports {A, B}, and tapping A then reports {B}. A selected value
 * missing from values stays in the set but has no chip. Duplicate values draw two chips that
 * toggle the same entry.
 */
@Composable
private fun ChipSection(
    title: String,
    values: List<String>,
    selected: Set<String>,
    onChanged: (Set<String>) -> Unit,
) {
    // A section with no values is left out.
    if (values.isEmpty()) return
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(text = title, style = MaterialTheme.typography.titleSmall)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            values.forEach { value ->
                val isSelected = value in selected
                FilterChip(
                    selected = isSelected,
                    onClick = { onChanged(if (isSelected) selected - value else selected + value) },
                    label = { Text(value) },
                )
            }
        }
    }
}

/**
 * Event sources carry their own title. The other sources use fixed string resources. The when must
 * stay exhaustive, so a new source type needs a branch here.
 */
@Composable
private fun IGIItemsSource.title(): String = when (this) {
    is IGIItemsSource.Event -> eventTitle
    IGIItemsSource.BuyNow -> stringResource(R.string.igi_collections_explore_buy_now_title)
    IGIItemsSource.Partner -> stringResource(R.string.igi_collections_explore_partner_title)
    IGIItemsSource.Marketplace -> stringResource(R.string.igi_collections_explore_marketplace_title)
    IGIItemsSource.DigitalCollectibles ->
        stringResource(R.string.igi_collections_explore_digital_collectibles_title)
}

/**
 * One branch per sort key. The text shown in the menu comes only from these resources.
 */
@Composable
private fun IGIItemsSortKey.label(): String = when (this) {
    IGIItemsSortKey.FeaturedFirst -> stringResource(R.string.igi_collections_sort_featured_first)
    IGIItemsSortKey.EndingSoon -> stringResource(R.string.igi_collections_sort_ending_soon)
    IGIItemsSortKey.PriceLowToHigh -> stringResource(R.string.igi_collections_sort_price_low_to_high)
    IGIItemsSortKey.PriceHighToLow -> stringResource(R.string.igi_collections_sort_price_high_to_low)
}
