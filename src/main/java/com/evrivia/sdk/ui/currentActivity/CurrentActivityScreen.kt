/*
 * Renders the current-activity screen from the view model's uiState, plus the SDK's current user,
 * whose id is used only for bid status in rows. On first composition it asks the view model to
 * load, and then it shows exactly one body for the selected tab: a login prompt, a spinner, an
 * empty message, or a pull-to-refresh list or grid. Tab taps, refreshes, error dismissal and
 * retry, and successful login all go back to the view model as calls. The only state kept in the
 * composable itself is whether the auth sheet is open. Each row works out its right-hand status
 * labels from the item's subtype and its lowercase auctionType text.
 */
package com.evrivia.sdk.ui.currentActivity

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.evrivia.sdk.R
import com.evrivia.sdk.data.model.IGIAuctionItem
import com.evrivia.sdk.data.model.IGIBidItem
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.di.rememberIGISdk
import com.evrivia.sdk.internal.igiViewModel
import com.evrivia.sdk.ui.auth.AuthMode
import com.evrivia.sdk.ui.auth.IGIAuthBottomSheet
import com.evrivia.sdk.ui.common.IGIItemCardView
import com.evrivia.sdk.ui.common.IGIScreenBackground
import com.evrivia.sdk.ui.common.priceString
import com.evrivia.sdk.ui.common.priceTitleString
import com.evrivia.sdk.ui.common.timeLeftAsString
import com.evrivia.sdk.ui.itemDetail.IGIItemDetailViewModel
import com.evrivia.sdk.ui.mainTabs.rememberFloatingTabBarInset

/**
 * Current activity screen: a tab picker above the selected tab's content,
 * with pull-to-refresh, an error dialog and a login sheet for logged-out users.
 */
@Composable
internal fun CurrentActivityScreen(
    onItemTapped: (IGIItem) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CurrentActivityViewModel = igiViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // screen stops reading updates while it is in the background.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val sdk = rememberIGISdk()
    // Only the id of this user is used here, and it is passed down to the rows to decide whether
    // the user is winning a bid item.
    val currentUser by sdk.currentUser.collectAsStateWithLifecycle()
    // This flag lives in the composition, not in the view model, so only the login button and the
    // sheet's onDismiss change it.
    var showAuthSheet by remember { mutableStateOf(false) }

    // The Unit key makes this run once each time the screen enters composition, not on every
    // recomposition; the view model decides whether a fetch actually happens.
    LaunchedEffect(Unit) { viewModel.loadIfNeeded() }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {},
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(IGIScreenBackground)
                .padding(padding)
        ) {
            // The picker sits outside the when below, so tabs stay switchable even in the
            // logged-out, loading and empty states.
            TabPicker(selected = state.selectedTab, onSelected = viewModel::onTabSelected)
            Box(modifier = Modifier.fillMaxSize()) {
                // The first matching branch wins. Logged-out beats everything else, and the
                // spinner appears only before any data has loaded. So with isLoading true,
                // hasLoadedData true and three items, the fourth branch keeps showing the old
                // items during a reload. If no branch matches, the Box stays blank.
                when {
                    state.isLoggedOut -> LoginRequiredEmptyState(onLoginTapped = { showAuthSheet = true })
                    state.isLoading && !state.hasLoadedData -> LoadingState()
                    state.hasLoadedData && state.itemsForSelection.isEmpty() -> EmptyItemsState()
                    // Pull-to-refresh wraps only non-empty content, so the empty and login states
                    // offer no pull gesture.
                    state.itemsForSelection.isNotEmpty() -> PullToRefreshBox(
                        isRefreshing = state.isRefreshing,
                        onRefresh = { viewModel.refresh() },
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        TabContent(
                            tab = state.selectedTab,
                            items = state.itemsForSelection,
                            currentUserId = currentUser?.id,
                            onItemTapped = onItemTapped,
                        )
                    }
                }
            }
        }
        // Dismissing outside the dialog calls dismissError, while the OK button calls reload
        // instead, so confirming also retries. A null message shows an empty body.
        state.error?.let { err ->
            AlertDialog(
                onDismissRequest = viewModel::dismissError,
                confirmButton = { TextButton(onClick = viewModel::reload) { Text("OK") } },
                title = { Text("Error") },
                text = { Text(err.message ?: "") }
            )
        }
        // onAuthenticated only notifies the view model; showAuthSheet goes back to false only
        // through onDismiss.
        if (showAuthSheet) {
            IGIAuthBottomSheet(
                initialMode = AuthMode.LOGIN,
                onDismiss = { showAuthSheet = false },
                onAuthenticated = { viewModel.onAuthenticated() },
            )
        }
    }
}

/**
 * The buttons follow the enum's declaration order, and itemShape(index, size) rounds only the
 * outer corners of the first and last segment.
 */
@Composable
private fun TabPicker(
    selected: CurrentActivityViewModel.Tab,
    onSelected: (CurrentActivityViewModel.Tab) -> Unit,
) {
    val tabs = CurrentActivityViewModel.Tab.entries
    SingleChoiceSegmentedButtonRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        tabs.forEachIndexed { index, tab ->
            SegmentedButton(
                selected = tab == selected,
                onClick = { onSelected(tab) },
                shape = SegmentedButtonDefaults.itemShape(index, tabs.size),
                label = { Text(tab.labelText()) },
            )
        }
    }
}

/**
 * The when covers every Tab with no else branch, so adding a Tab entry will not compile until it
 * has a label here. It is a composable because stringResource needs the composition.
 */
@Composable
private fun CurrentActivityViewModel.Tab.labelText(): String = when (this) {
    CurrentActivityViewModel.Tab.LIVE_BIDS -> stringResource(R.string.igi_current_activity_tab_live_bids)
    CurrentActivityViewModel.Tab.WISHLIST -> stringResource(R.string.igi_current_activity_tab_wishlist)
    CurrentActivityViewModel.Tab.OFFERS -> stringResource(R.string.igi_current_activity_tab_offers)
}

/**
 * Live bids and offers share the row layout, while the wishlist uses a two-column card grid.
 */
@Composable
private fun TabContent(
    tab: CurrentActivityViewModel.Tab,
    items: List<IGIItem>,
    currentUserId: String?,
    onItemTapped: (IGIItem) -> Unit,
) {
    when (tab) {
        CurrentActivityViewModel.Tab.LIVE_BIDS, CurrentActivityViewModel.Tab.OFFERS ->
            ActivityList(items, currentUserId, onItemTapped)
        CurrentActivityViewModel.Tab.WISHLIST ->
            WishlistGrid(items, onItemTapped)
    }
}

@Composable
private fun WishlistGrid(items: List<IGIItem>, onItemTapped: (IGIItem) -> Unit) {
    // The floating tab bar's inset is added to the bottom padding so the last row can scroll clear
    // of the bar; an inset of 56dp gives 66dp of bottom padding.
    val bottomInset = rememberFloatingTabBarInset()
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 10.dp + bottomInset),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Items are keyed by id so each cell keeps its state when the list changes. Compose lazy
        // layouts throw on duplicate keys, so ids must be unique within the list.
        items(items.size, key = { items[it].id }) { idx ->
            val item = items[idx]
            IGIItemCardView(item = item, onClick = { onItemTapped(item) })
        }
    }
}

@Composable
private fun ActivityList(
    items: List<IGIItem>,
    currentUserId: String?,
    onItemTapped: (IGIItem) -> Unit,
) {
    // This uses the same padding and inset rule as the wishlist grid, so both tabs end the same
    // distance above the tab bar.
    val bottomInset = rememberFloatingTabBarInset()
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 10.dp + bottomInset),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The unique-id rule for keys applies here too.
        items(items.size, key = { items[it].id }) { idx ->
            val item = items[idx]
            CurrentActivityRow(item = item, currentUserId = currentUserId, onClick = { onItemTapped(item) })
        }
    }
}

/**
 * Lays out a thumbnail, a weighted text column and a right status column, and the whole surface is
 * clickable.
 */
@Composable
internal fun CurrentActivityRow(
    item: IGIItem,
    currentUserId: String?,
    onClick: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Thumbnail
            Box(
                modifier = Modifier
                    .size(60.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
            ) {
                // Only the first photo is shown. With no photos, the box stays as a plain
                // surfaceVariant placeholder.
                item.photoUrls.firstOrNull()?.let { url ->
                    AsyncImage(model = url, contentDescription = null, modifier = Modifier.fillMaxSize())
                }
            }
            // The outer weight lets this row fill the width left after the thumbnail, and the
            // inner weighted column then pushes the status column to the end.
            Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                    Text(
                        text = item.title,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    val priceTitle = item.priceTitleString()
                    // A blank price title hides the whole price line, including the price value.
                    if (priceTitle.isNotBlank()) {
                        Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
                            Text(text = priceTitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                            Text(text = item.priceString(), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    // Detail row (Time Left for bids, Status for offers)
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
                        Text(
                            text = detailTitleFor(item),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        Text(
                            text = detailValueFor(item),
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }

                // Right status column: bid status and reserve status,
                // hidden when neither applies (e.g. offers).
                Spacer(Modifier.width(8.dp))
                // The Spacer above is emitted even when this column emits nothing, so the row
                // always ends with an 8dp gap.
                RightStatusColumn(item = item, currentUserId = currentUserId)
            }
        }
    }
}

/**
 * Both entries are computed first; when both are null it returns before emitting any layout.
 */
@Composable
private fun RightStatusColumn(item: IGIItem, currentUserId: String?) {
    val bidStatus = bidStatusFor(item, currentUserId)
    val reserve = reserveFor(item)
    if (bidStatus == null && reserve == null) return
    Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(3.dp)) {
        // The bid status is always placed above the reserve status.
        bidStatus?.let {
            Text(
                text = it.text,
                color = it.color,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        reserve?.let {
            Text(
                text = it.text,
                color = it.color,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

@Composable
private fun bidStatusFor(item: IGIItem, currentUserId: String?): RightColumnEntry? {
    // Green / red semantic colors.
    val green = Color(0xFF16A34A)
    val red = MaterialTheme.colorScheme.error
    return when (item) {
        is IGIBidItem -> {
            // A null auctionType becomes an empty string, which matches no keyword and so falls
            // through to the highest-bidder check. Matching is by substring on lowercase text, so
            // "Sealed Bid" counts as sealed-like.
            val type = (item.auctionType ?: "").lowercase()
            // "yankee" counts as sealed-like here but is also accepted by reserveFor, so a yankee
            // item shows "entered" together with a reserve line.
            val isSealedLike = type.contains("sealed") || type.contains("yankee") || type.contains("volume reserve")
            if (isSealedLike) {
                RightColumnEntry(text = stringResource(R.string.igi_item_detail_bid_status_entered), color = green)
            } else {
                // Every non-sealed-like bid item ends up as either winning in green or losing in
                // red; there is no neutral state.
                val isWinning = IGIItemDetailViewModel.isCurrentUserHighestBidder(item, currentUserId)
                RightColumnEntry(
                    text = if (isWinning) stringResource(R.string.igi_current_activity_status_winning)
                            else stringResource(R.string.igi_item_detail_bid_status_losing),
                    color = if (isWinning) green else red,
                )
            }
        }
        is IGIAuctionItem -> {
            // A missing currentAuction counts as not losing, so such an item shows as winning in
            // green.
            val isLoser = item.currentAuction?.isCurrentUserLoser ?: false
            RightColumnEntry(
                text = if (isLoser) stringResource(R.string.igi_item_detail_bid_status_losing)
                        else stringResource(R.string.igi_current_activity_status_winning),
                color = if (isLoser) red else green,
            )
        }
        else -> null
    }
}

@Composable
private fun reserveFor(item: IGIItem): RightColumnEntry? {
    // Only bid items whose auctionType contains "normal" or "yankee" get a reserve line; sealed
    // and volume-reserve types get none.
    if (item !is IGIBidItem) return null
    val type = (item.auctionType ?: "").lowercase()
    val isNormalOrYankee = type.contains("normal") || type.contains("yankee")
    if (!isNormalOrYankee) return null
    val reserve = item.reservePrice
    val green = Color(0xFF16A34A)
    val red = MaterialTheme.colorScheme.error
    // A null reserve, or one at or below 1.0, shows "no reserve" in the neutral onSurface colour.
    // For example, 1.0 gives "no reserve", while 1.5 goes on to the comparison below.
    if (reserve == null || reserve <= 1.0) {
        return RightColumnEntry(
            text = stringResource(R.string.igi_item_detail_bid_no_reserve),
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
    // With no current bid the price counts as 0.0, so any reserve above 1.0 reads as not reached.
    // The check is >=, so a bid of 100.0 against a reserve of 100.0 counts as met.
    val current = item.currentBid?.price ?: 0.0
    return if (current >= reserve) {
        RightColumnEntry(text = stringResource(R.string.igi_item_detail_bid_reserve_met), color = green)
    } else {
        RightColumnEntry(text = stringResource(R.string.igi_item_detail_bid_reserve_not_reached), color = red)
    }
}

/**
 * This and detailValueFor branch on the same IGIBidItem check, so the label and value always pair
 * up: time left for bids, status for everything else.
 */
@Composable
private fun detailTitleFor(item: IGIItem): String =
    if (item is IGIBidItem) stringResource(R.string.igi_current_activity_time_left_label)
    else stringResource(R.string.igi_current_activity_status_label)

/**
 * This is not a composable, because the value comes from the item itself rather than from string
 * resources.
 */
private fun detailValueFor(item: IGIItem): String =
    if (item is IGIBidItem) item.timeLeftAsString() else item.status

/**
 * The spinner is centred in the full content area below the tab picker.
 */
@Composable
private fun LoadingState() = Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    CircularProgressIndicator()
}

/**
 * The button only flips showAuthSheet in the parent; this composable holds no state of its own.
 */
@Composable
private fun LoginRequiredEmptyState(onLoginTapped: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.igi_current_activity_login_required_title),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.igi_current_activity_login_required_message),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(12.dp))
        Button(onClick = onLoginTapped) { Text(stringResource(R.string.igi_auth_mode_login)) }
    }
}

/**
 * The same title and message are shown for every tab, because the selected tab is not passed in.
 */
@Composable
private fun EmptyItemsState() {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.igi_current_activity_empty_title),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = stringResource(R.string.igi_current_activity_empty_message),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
