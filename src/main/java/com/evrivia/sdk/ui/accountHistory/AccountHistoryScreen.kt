/*
 * Draws the account history tab from the view model's UI state. A segmented picker sits above one
 * of four views: a login prompt, a first-load spinner, an empty message or a pull-to-refresh list.
 * Row taps go up through onRequestItemTapped, except purchases with a failed payment, which are
 * held in local state and open the reclaim sheet. The error dialog, the login sheet and the
 * reclaim sheet appear alongside the content, each driven by its own state, and each writes back
 * to the view model or to local state when closed. Only purchases get a load-more footer at the
 * end of the list.
 */
package com.evrivia.sdk.ui.accountHistory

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
import androidx.compose.foundation.lazy.LazyColumn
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.evrivia.sdk.R
import com.evrivia.sdk.data.model.IGIRequestItem
import com.evrivia.sdk.internal.igiViewModel
import com.evrivia.sdk.ui.auth.AuthMode
import com.evrivia.sdk.ui.auth.IGIAuthBottomSheet
import com.evrivia.sdk.ui.common.IGIScreenBackground
import com.evrivia.sdk.ui.common.formatCurrency
import com.evrivia.sdk.ui.mainTabs.rememberFloatingTabBarInset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * History tab: purchases, sales and account actions of the signed-in user, with pull-to-refresh,
 * paging of purchases, an error dialog and a login sheet for logged-out users. A purchase whose
 * payment failed opens the reclaim sheet instead of its receipt.
 */
@Composable
fun AccountHistoryScreen(
    onRequestItemTapped: (IGIRequestItem) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: AccountHistoryViewModel = igiViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so on return the screen picks up the
    // latest state rather than each step it missed.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Local to this composition. The login prompt sets it, and the sheet's onDismiss clears it;
    // IGIAuthBottomSheet also calls onDismiss after a successful login.
    var showAuthSheet by remember { mutableStateOf(false) }
    // The row whose reclaim sheet is open, or null.
    var reclaimRow by remember { mutableStateOf<IGIRequestItem?>(null) }

    // Keyed on Unit, so it runs when the screen enters composition and not on each recomposition;
    // whether it fetches again is up to loadIfNeeded.
    LaunchedEffect(Unit) { viewModel.loadIfNeeded() }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {},
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(IGIScreenBackground)
                .padding(padding),
        ) {
            // The picker only reports the chosen tab. The view model owns selectedTab, and the
            // lists below follow it in the next state.
            TabPicker(selected = state.selectedTab, onSelected = viewModel::onTabSelected)
            Box(modifier = Modifier.fillMaxSize()) {
                // Only the selected tab's list decides emptiness; the other two lists are ignored
                // here.
                val isEmpty = when (state.selectedTab) {
                    AccountHistoryViewModel.Tab.PURCHASES -> state.purchases.isEmpty()
                    AccountHistoryViewModel.Tab.SALES -> state.sales.isEmpty()
                    AccountHistoryViewModel.Tab.ACTIONS -> state.actions.isEmpty()
                }
                // Same order as the Current tab: logged out first, the spinner only before data
                // has arrived, so a refresh keeps the list on screen.
                when {
                    // Logged out wins over everything, including stale lists and a running load.
                    state.isLoggedOut -> LoginRequiredState(onLoginTapped = { showAuthSheet = true })
                    state.isLoading && !state.hasLoadedData -> Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator()
                    }
                    // An empty list is not reported as empty before the first load has finished;
                    // the empty message needs hasLoadedData.
                    state.hasLoadedData && isEmpty -> EmptyState(state.selectedTab)
                    // Any non-empty list is shown, even when hasLoadedData is false. When no case
                    // matches, for instance no load running, nothing loaded and an empty list, the
                    // box stays blank.
                    !isEmpty -> PullToRefreshBox(
                        isRefreshing = state.isRefreshing,
                        onRefresh = viewModel::refresh,
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        // The tap handler reads state.selectedTab from this composition, so a row
                        // tapped on the Sales tab opens its receipt whatever its status.
                        HistoryList(
                            state = state,
                            onRowTapped = { row ->
                                // Only purchases with a failed payment (the Error status) can be
                                // reclaimed; every other row opens its receipt.
                                if (state.selectedTab == AccountHistoryViewModel.Tab.PURCHASES &&
                                    HistoryRowStatus.resolve(row).kind == HistoryRowStatus.Kind.Error
                                ) {
                                    // Holding the row in local state opens the reclaim sheet
                                    // below, which stays open until its onDismiss clears the row.
                                    reclaimRow = row
                                } else {
                                    onRequestItemTapped(row)
                                }
                            },
                            onLoadMore = viewModel::loadMorePurchases,
                        )
                    }
                }
            }
        }
        // Shown whenever state.error is set, on top of any of the views above. Retry calls reload,
        // while OK and a tap outside both call dismissError. The dialog stays up until the view
        // model sets the error back to null.
        state.error?.let { err ->
            AlertDialog(
                onDismissRequest = viewModel::dismissError,
                confirmButton = {
                    TextButton(onClick = viewModel::reload) { Text(stringResource(R.string.igi_account_retry)) }
                },
                dismissButton = {
                    TextButton(onClick = viewModel::dismissError) { Text(stringResource(R.string.igi_common_ok)) }
                },
                title = { Text(stringResource(R.string.igi_account_error_title)) },
                text = { Text(err.message.orEmpty()) },
            )
        }
        if (showAuthSheet) {
            // On success the sheet calls onAuthenticated and then onDismiss, so the view model
            // hears of the login before showAuthSheet turns false.
            IGIAuthBottomSheet(
                initialMode = AuthMode.LOGIN,
                onDismiss = { showAuthSheet = false },
                onAuthenticated = viewModel::onAuthenticated,
            )
        }
        // Null means the sheet is closed; otherwise this is the row last tapped in the Purchases
        // list.
        reclaimRow?.let { row ->
            IGIReclaimSheet(
                requestItem = row,
                onDismiss = { reclaimRow = null },
                // The reclaimed row changes status on the server, so the list is fetched again.
                onReclaimed = viewModel::refresh,
            )
        }
    }
}

/**
 * Draws one segmented button per Tab entry, in declaration order, and marks the one equal to
 * selected.
 */
@Composable
private fun TabPicker(
    selected: AccountHistoryViewModel.Tab,
    onSelected: (AccountHistoryViewModel.Tab) -> Unit,
) {
    val tabs = AccountHistoryViewModel.Tab.entries
    SingleChoiceSegmentedButtonRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        // Index and count go to itemShape, so the first and last buttons get the rounded outer
        // corners; adding a Tab entry needs no change here.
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
 * Composable only because stringResource needs the composition. The when must name every Tab, so a
 * new entry will not compile until it has a label.
 */
@Composable
private fun AccountHistoryViewModel.Tab.labelText(): String = when (this) {
    AccountHistoryViewModel.Tab.PURCHASES -> stringResource(R.string.igi_account_history_tab_purchases)
    AccountHistoryViewModel.Tab.SALES -> stringResource(R.string.igi_account_history_tab_sales)
    AccountHistoryViewModel.Tab.ACTIONS -> stringResource(R.string.igi_account_history_tab_actions)
}

/**
 * Builds the lazy list for the selected tab. Purchases and sales share HistoryRow, actions are
 * plain text cards, and purchases may end with a load-more footer.
 */
@Composable
private fun HistoryList(
    state: AccountHistoryViewModel.UiState,
    onRowTapped: (IGIRequestItem) -> Unit,
    onLoadMore: () -> Unit,
) {
    // Added to the 10 dp bottom padding, so the end of the list can scroll past the inset that
    // rememberFloatingTabBarInset returns.
    val bottomInset = rememberFloatingTabBarInset()
    // No item keys: pages of purchases may repeat an id, and duplicate keys would crash the list.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 10.dp + bottomInset),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        when (state.selectedTab) {
            AccountHistoryViewModel.Tab.PURCHASES, AccountHistoryViewModel.Tab.SALES -> {
                // Purchases and sales differ only in their source list, and rows are read by index
                // from this one snapshot.
                val rows = if (state.selectedTab == AccountHistoryViewModel.Tab.PURCHASES) state.purchases else state.sales
                items(rows.size) { idx ->
                    val row = rows[idx]
                    HistoryRow(requestItem = row, onClick = { onRowTapped(row) })
                }
            }
            // Each action is a ready string; nothing here formats or parses it.
            AccountHistoryViewModel.Tab.ACTIONS -> items(state.actions.size) { idx ->
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.surface,
                ) {
                    Text(
                        text = state.actions[idx],
                        modifier = Modifier.padding(12.dp),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
        // Only purchases are paged.
        if (state.selectedTab == AccountHistoryViewModel.Tab.PURCHASES && state.canLoadMorePurchases) {
            // The footer is one extra item after the rows, so the user sees it only after
            // scrolling to the end.
            item {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // While a page loads, a spinner replaces the button, so it cannot be tapped
                    // again until isLoadingMore turns false.
                    if (state.isLoadingMore) {
                        CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
                    } else {
                        TextButton(onClick = onLoadMore) { Text(stringResource(R.string.igi_account_history_load_more)) }
                    }
                }
            }
        }
    }
}

/**
 * One purchase or sale card: a thumbnail, then title, price and date in a column, then a status
 * label at the end of the row.
 */
@Composable
private fun HistoryRow(requestItem: IGIRequestItem, onClick: () -> Unit) {
    // Only status.kind is read here, to color the label; the words come from historyStatusText.
    val status = HistoryRowStatus.resolve(requestItem)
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
            Box(
                modifier = Modifier
                    .size(60.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
            ) {
                // With no item or no photo, the 60 dp box stays a plain surfaceVariant square;
                // only the first photo is ever shown.
                requestItem.item?.photoUrls?.firstOrNull()?.let { url ->
                    AsyncImage(model = url, contentDescription = null, modifier = Modifier.fillMaxSize())
                }
            }
            // weight(1f) gives this column all the width the thumbnail and status label leave, so
            // a long title is cut to one line and does not push the label out.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(
                    text = requestItem.item?.title.orEmpty(),
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The price and date lines are left out, not shown blank, when their values are
                // null.
                requestItem.currentPrice?.let { price ->
                    Text(text = formatCurrency(price), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodySmall)
                }
                // The value is in epoch seconds; for example, 86400 prints 01/02/1970 in a UTC
                // time zone.
                requestItem.createdAtEpochSeconds?.let { seconds ->
                    Text(
                        text = formatHistoryDate(seconds),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // maxLines = 1 keeps the status on a single line beside the text column.
            Text(
                text = historyStatusText(requestItem),
                color = historyStatusColor(status.kind),
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/** Month/day/year in the US form, as the support ticket shows dates. */
internal fun formatHistoryDate(epochSeconds: Long): String =
    SimpleDateFormat("MM/dd/yyyy", Locale.US).format(Date(epochSeconds * 1000))

/**
 * Only reports the tap; the caller opens the login sheet.
 */
@Composable
private fun LoginRequiredState(onLoginTapped: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.igi_account_history_login_required_title),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.igi_account_history_login_required_message),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(12.dp))
        Button(onClick = onLoginTapped) { Text(stringResource(R.string.igi_auth_mode_login)) }
    }
}

/**
 * One message per tab, chosen by an exhaustive when, as the tab labels are.
 */
@Composable
private fun EmptyState(tab: AccountHistoryViewModel.Tab) {
    Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Text(
            text = when (tab) {
                AccountHistoryViewModel.Tab.PURCHASES -> stringResource(R.string.igi_account_history_empty_purchases)
                AccountHistoryViewModel.Tab.SALES -> stringResource(R.string.igi_account_history_empty_sales)
                AccountHistoryViewModel.Tab.ACTIONS -> stringResource(R.string.igi_account_history_empty_actions)
            },
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
