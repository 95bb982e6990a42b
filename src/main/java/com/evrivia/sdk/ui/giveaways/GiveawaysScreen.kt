package com.evrivia.sdk.ui.giveaways

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.evrivia.sdk.R
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.internal.igiViewModel
import com.evrivia.sdk.ui.common.IGIItemCardView
import com.evrivia.sdk.ui.common.IGIScreenBackground
import com.evrivia.sdk.ui.mainTabs.rememberFloatingTabBarInset

/**
 * Live giveaways and those with a winner selected, one tab each, as a grid of item cards.
 */
@Composable
fun GiveawaysScreen(
    onItemTapped: (IGIItem) -> Unit,
    onBackTapped: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: GiveawaysViewModel = igiViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val bottomInset = rememberFloatingTabBarInset()

    LaunchedEffect(Unit) { viewModel.load() }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.igi_collections_giveaways_title)) },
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
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(IGIScreenBackground)
                .padding(padding),
        ) {
            TabPicker(selected = state.selectedTab, onSelected = viewModel::onTabSelected)
            Box(modifier = Modifier.fillMaxSize()) {
                when (val s = state) {
                    is GiveawaysViewModel.UiState.Loading -> CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                    )
                    // The view model retries only through a tab change, so the error is shown
                    // under the tabs.
                    is GiveawaysViewModel.UiState.Error -> Text(
                        text = s.error.message.orEmpty(),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(24.dp),
                    )
                    is GiveawaysViewModel.UiState.Content -> PullToRefreshBox(
                        isRefreshing = s.isRefreshing,
                        onRefresh = viewModel::refresh,
                        modifier = Modifier.fillMaxSize(),
                    ) {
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
                            if (s.items.isEmpty()) {
                                item(span = { GridItemSpan(maxLineSpan) }) {
                                    Text(
                                        text = stringResource(R.string.igi_collections_items_empty),
                                        modifier = Modifier.padding(24.dp),
                                    )
                                }
                            }
                            items(s.items, key = { it.id }) { item ->
                                IGIItemCardView(item = item, onClick = { onItemTapped(item) })
                            }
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
        }

        // A failed refresh is reported here too.
        (state as? GiveawaysViewModel.UiState.Content)?.loadMoreError?.let { err ->
            AlertDialog(
                onDismissRequest = viewModel::dismissLoadMoreError,
                confirmButton = {
                    TextButton(onClick = viewModel::dismissLoadMoreError) {
                        Text(stringResource(R.string.igi_common_ok))
                    }
                },
                title = { Text(stringResource(R.string.igi_collections_error_title)) },
                text = { Text(err.message.orEmpty()) },
            )
        }
    }
}

@Composable
private fun TabPicker(
    selected: GiveawaysViewModel.Tab,
    onSelected: (GiveawaysViewModel.Tab) -> Unit,
) {
    val tabs = GiveawaysViewModel.Tab.entries
    SingleChoiceSegmentedButtonRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        tabs.forEachIndexed { index, tab ->
            SegmentedButton(
                selected = tab == selected,
                onClick = { onSelected(tab) },
                shape = SegmentedButtonDefaults.itemShape(index, tabs.size),
                label = {
                    Text(
                        when (tab) {
                            GiveawaysViewModel.Tab.LIVE ->
                                stringResource(R.string.igi_collections_giveaways_tab_live)
                            GiveawaysViewModel.Tab.WINNER_SELECTED ->
                                stringResource(R.string.igi_collections_giveaways_tab_winner_selected)
                        },
                    )
                },
            )
        }
    }
}
