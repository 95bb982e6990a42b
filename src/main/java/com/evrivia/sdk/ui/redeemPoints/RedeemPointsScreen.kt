/*
 * Shows a points balance and a two-column grid of items from RedeemPointsViewModel, and lets the
 * user go back or open an item. The view model's uiState flow is the only input: Loading draws a
 * spinner, Error draws a message with Retry, and Content draws the pull-to-refresh grid. Retry,
 * pull to refresh, Load More and dismissing the dialog call load, refresh, loadNextPage and
 * dismissLoadMoreError on the view model, and the screen redraws from the state that follows. Back
 * and item taps go out through the two callbacks instead.
 */
package com.evrivia.sdk.ui.redeemPoints

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.evrivia.sdk.R
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.internal.igiViewModel
import com.evrivia.sdk.ui.common.IGIItemCardView
import com.evrivia.sdk.ui.common.IGIScreenBackground
import com.evrivia.sdk.ui.common.formatMoney
import com.evrivia.sdk.ui.mainTabs.rememberFloatingTabBarInset

/**
 * The user's points balance above a grid of items that can be had for points.
 */
@Composable
fun RedeemPointsScreen(
    onBackTapped: () -> Unit,
    onItemTapped: (IGIItem) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: RedeemPointsViewModel = igiViewModel(),
) {
    // Collected with the lifecycle, so updates are read only while the screen is at least started.
    // Every branch below is chosen from this one value.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Added to the grid's bottom content padding, so the last row can scroll clear of the area the
    // floating tab bar covers.
    val bottomInset = rememberFloatingTabBarInset()

    // Keyed on Unit, the effect runs load once each time this screen enters composition and not on
    // recompositions. The Retry button calls the same load.
    LaunchedEffect(Unit) { viewModel.load() }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.igi_collections_redeem_points_title)) },
                navigationIcon = {
                    IconButton(onClick = onBackTapped) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.igi_collections_back),
                        )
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
            // The state is copied into s because a delegated property cannot be smart-cast, and
            // the branches need s.error, s.items and the other Content fields.
            when (val s = state) {
                is RedeemPointsViewModel.UiState.Loading -> CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                )
                is RedeemPointsViewModel.UiState.Error -> Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // A null error message gives an empty line, but the Retry button below is
                    // still shown.
                    Text(text = s.error.message.orEmpty())
                    Spacer(Modifier.height(12.dp))
                    // Retry reruns the same load the launch effect calls. Nothing here resets the
                    // state first, so the view model decides what is shown meanwhile.
                    Button(onClick = viewModel::load) {
                        Text(stringResource(R.string.igi_collections_retry))
                    }
                }
                is RedeemPointsViewModel.UiState.Content -> PullToRefreshBox(
                    isRefreshing = s.isRefreshing,
                    onRefresh = viewModel::refresh,
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // Two fixed columns with 10dp gaps. The bottom padding is 10dp plus the tab
                    // bar inset, so an inset of 56dp gives 66dp.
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
                        // The balance line is left out when it could not be fetched.
                        s.pointsBalance?.let { balance ->
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                // formatMoney turns the balance into text that fills the balance
                                // string resource. The row spans both columns through maxLineSpan.
                                Text(
                                    text = stringResource(
                                        R.string.igi_collections_redeem_points_balance,
                                        formatMoney(balance),
                                    ),
                                    fontWeight = FontWeight.SemiBold,
                                    style = MaterialTheme.typography.titleMedium,
                                )
                            }
                        }
                        // With no items, this message takes a full row. The footer below can still
                        // show Load More if canLoadMore is true.
                        if (s.items.isEmpty()) {
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                Text(
                                    text = stringResource(R.string.igi_collections_items_empty),
                                    modifier = Modifier.padding(24.dp),
                                )
                            }
                        }
                        // Items are keyed by id so cards keep their place when pages are added or
                        // a refresh replaces the list. The lazy grid rejects a key used twice, so
                        // ids must be unique.
                        items(s.items, key = { it.id }) { item ->
                            IGIItemCardView(item = item, onClick = { onItemTapped(item) })
                        }
                        // There are three cases. If isLoadingMore is true, a spinner shows
                        // whatever canLoadMore is, so Load More cannot be tapped again during a
                        // fetch. If isLoadingMore is false and canLoadMore is true, the button
                        // shows. If both are false, there is no footer row.
                        if (s.isLoadingMore || s.canLoadMore) {
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                    if (s.isLoadingMore) {
                                        CircularProgressIndicator()
                                    } else {
                                        OutlinedButton(onClick = viewModel::loadNextPage) {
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

        // A failed refresh is reported here too.
        (state as? RedeemPointsViewModel.UiState.Content)?.loadMoreError?.let { err ->
            AlertDialog(
                onDismissRequest = viewModel::dismissLoadMoreError,
                confirmButton = {
                    TextButton(onClick = viewModel::dismissLoadMoreError) {
                        // OK and dismissing outside both call dismissLoadMoreError, so the dialog
                        // stays until the view model clears loadMoreError. It is drawn only in the
                        // Content state, on top of the grid.
                        Text(stringResource(R.string.igi_common_ok))
                    }
                },
                title = { Text(stringResource(R.string.igi_collections_error_title)) },
                text = { Text(err.message.orEmpty()) },
            )
        }
    }
}
