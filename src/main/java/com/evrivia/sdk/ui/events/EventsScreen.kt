package com.evrivia.sdk.ui.events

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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.evrivia.sdk.R
import com.evrivia.sdk.data.model.IGIEvent
import com.evrivia.sdk.internal.igiViewModel
import com.evrivia.sdk.ui.common.IGIMiniTilesRow
import com.evrivia.sdk.ui.common.IGIScreenBackground
import com.evrivia.sdk.ui.mainTabs.rememberFloatingTabBarInset

/**
 * Collections root: the mini tiles above the list of events. A single non-promotion event is
 * opened straight away.
 */
@Composable
internal fun EventsScreen(
    callbacks: EventsCallbacks,
    modifier: Modifier = Modifier,
    viewModel: EventsViewModel = igiViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val bottomInset = rememberFloatingTabBarInset()

    LaunchedEffect(Unit) { viewModel.load() }

    // Acknowledged right after opening, so the same event is not opened again on return.
    val autoNavigateEvent = (state as? EventsViewModel.UiState.Content)?.autoNavigateEvent
    LaunchedEffect(autoNavigateEvent) {
        autoNavigateEvent?.let {
            callbacks.onEventTapped(it)
            viewModel.acknowledgeAutoNavigate()
        }
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.igi_collections_events_title)) },
                actions = {
                    IconButton(onClick = callbacks.onSearchTapped) {
                        Icon(
                            imageVector = Icons.Filled.Search,
                            contentDescription = stringResource(R.string.igi_collections_search),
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
            IGIMiniTilesRow(
                onBuyNowSpecialsTapped = callbacks.onBuyNowSpecialsTapped,
                onPartnerCollectionTapped = callbacks.onPartnerCollectionTapped,
                onGiveawaysTapped = callbacks.onGiveawaysTapped,
                onPointsRewardsTapped = callbacks.onPointsRewardsTapped,
                modifier = Modifier.padding(vertical = 8.dp),
            )
            Box(modifier = Modifier.fillMaxSize()) {
                when (val s = state) {
                    is EventsViewModel.UiState.Loading -> CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                    )
                    is EventsViewModel.UiState.Error -> Column(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(text = s.error.message.orEmpty())
                        Spacer(Modifier.height(12.dp))
                        Button(onClick = viewModel::load) {
                            Text(stringResource(R.string.igi_collections_retry))
                        }
                    }
                    is EventsViewModel.UiState.Content -> PullToRefreshBox(
                        isRefreshing = s.isRefreshing,
                        onRefresh = viewModel::refresh,
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(
                                start = 10.dp,
                                top = 10.dp,
                                end = 10.dp,
                                bottom = 10.dp + bottomInset,
                            ),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            if (s.events.isEmpty()) {
                                item {
                                    Text(
                                        text = stringResource(R.string.igi_collections_events_empty),
                                        modifier = Modifier.padding(24.dp),
                                    )
                                }
                            }
                            items(s.events, key = { it.id }) { event ->
                                EventRow(event = event, onClick = { callbacks.onEventTapped(event) })
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun EventRow(event: IGIEvent, onClick: () -> Unit) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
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
                    .size(72.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
            ) {
                event.photo?.displayUrl?.let { url ->
                    AsyncImage(
                        model = url,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(
                    text = event.title,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyLarge,
                )
                event.tagLine?.takeIf { it.isNotBlank() }?.let {
                    Text(text = it, style = MaterialTheme.typography.bodySmall)
                }
                event.venue?.name?.takeIf { it.isNotBlank() }?.let {
                    Text(
                        text = it,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
