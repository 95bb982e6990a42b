/*
 * Shows the user's request items from TradablePortfolioViewModel as one of three views: a spinner,
 * an error panel with a retry button, or a list that can be pulled to refresh. The screen keeps no
 * state of its own. It collects the view model's uiState, starts load() when it enters
 * composition, and sends pull, retry and dialog dismissal back to view model methods. In the
 * Content state a failed refresh is held in refreshError next to the items, so the list stays
 * visible while an AlertDialog reports the error. Tapping a row passes its item to
 * onRequestItemTapped, and the back arrow calls onBackTapped.
 */
package com.evrivia.sdk.ui.tradablePortfolio

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.evrivia.sdk.R
import com.evrivia.sdk.data.model.IGIRequestItem
import com.evrivia.sdk.internal.igiViewModel
import com.evrivia.sdk.ui.mainTabs.rememberFloatingTabBarInset

/**
 * The user's tradable (digital) request items, with pull-to-refresh. A failed refresh keeps the
 * list and shows its error in a dialog; a failed first load offers a retry.
 */
@Composable
fun TradablePortfolioScreen(
    onRequestItemTapped: (IGIRequestItem) -> Unit,
    onBackTapped: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: TradablePortfolioViewModel = igiViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED and picks
    // up the latest state when the screen becomes visible again.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // The Unit key runs this once each time the screen enters composition. Recomposition does not
    // call load() again, but leaving composition and coming back does.
    LaunchedEffect(Unit) { viewModel.load() }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.igi_settings_tradable_portfolio)) },
                navigationIcon = {
                    IconButton(onClick = onBackTapped) {
                        // The back arrow reuses the shipping screen's back string as its content
                        // description.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.igi_shipping_back),
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary,
                ),
            )
        },
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // Copying state into the local s lets each branch smart-cast to its UiState subtype,
            // which a delegated property does not allow.
            when (val s = state) {
                // align is available here because this code runs inside the Box's scope, which
                // centers the spinner in the padded area.
                TradablePortfolioViewModel.UiState.Loading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                is TradablePortfolioViewModel.UiState.Error -> ErrorState(
                    message = s.error.message.orEmpty(),
                    onRetry = viewModel::load,
                )
                is TradablePortfolioViewModel.UiState.Content -> {
                    // The refresh indicator shows while s.isRefreshing is true. It goes away only
                    // when the view model emits Content with isRefreshing set to false.
                    PullToRefreshBox(
                        isRefreshing = s.isRefreshing,
                        onRefresh = viewModel::refresh,
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        // The bottom content padding adds the inset from
                        // rememberFloatingTabBarInset, so the last row can scroll past that space.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(bottom = rememberFloatingTabBarInset()),
                        ) {
                            // The empty message is an item inside the LazyColumn, so an empty list
                            // can still be pulled to refresh.
                            if (s.items.isEmpty()) {
                                item {
                                    Text(
                                        text = stringResource(R.string.igi_settings_tradable_portfolio_empty),
                                        modifier = Modifier.padding(16.dp),
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    )
                                }
                            }
                            // Keying rows by id keeps each row's state with its item when a
                            // refresh reorders or inserts items. LazyColumn throws if two items
                            // share an id.
                            items(s.items, key = { it.id }) { requestItem ->
                                RequestItemRow(requestItem, onClick = { onRequestItemTapped(requestItem) })
                            }
                        }
                    }
                    // The dialog appears over the list only while refreshError is non-null. Both
                    // the OK button and a tap outside call dismissRefreshError, and the dialog
                    // stays until that call clears the error.
                    s.refreshError?.let { error ->
                        AlertDialog(
                            onDismissRequest = viewModel::dismissRefreshError,
                            confirmButton = {
                                TextButton(onClick = viewModel::dismissRefreshError) {
                                    Text(stringResource(R.string.igi_common_ok))
                                }
                            },
                            title = { Text(stringResource(R.string.igi_settings_error_title)) },
                            text = { Text(error.message.orEmpty()) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * One row shows a 56dp rounded thumbnail, the item's title and the request's status string. The
 * whole row is clickable.
 */
@Composable
private fun RequestItemRow(requestItem: IGIRequestItem, onClick: () -> Unit) {
    ListItem(
        leadingContent = {
            // Without a photo, the surfaceVariant background stays as the placeholder.
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
            ) {
                // A null item, a null photo list or an empty list skips the image. firstOrNull
                // returns null on an empty list instead of throwing. Without an image, the
                // surfaceVariant background shows.
                requestItem.item?.photoUrls?.firstOrNull()?.let { url ->
                    AsyncImage(model = url, contentDescription = null, modifier = Modifier.fillMaxSize())
                }
            }
        },
        headlineContent = { Text(requestItem.item?.title.orEmpty()) },
        supportingContent = { Text(requestItem.status) },
        modifier = Modifier.clickable(onClick = onClick),
    )
}

/**
 * This is the full-screen panel for a failed first load. The screen passes viewModel::load as
 * onRetry, so the retry runs the first load again.
 */
@Composable
private fun ErrorState(message: String, onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // An error with no message arrives here as an empty string, which leaves only the retry
        // button visible.
        Text(text = message, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(12.dp))
        Button(onClick = onRetry) { Text(stringResource(R.string.igi_settings_retry)) }
    }
}
