/*
 * Shows a ranked leaderboard driven by LeaderboardViewModel's uiState flow, which the screen
 * collects and switches on. The first composition calls load(). Loading, Error and Content each
 * get their own layout: Error offers load again as a retry, and Content wraps the list in
 * pull-to-refresh that calls refresh(). Each row is built from one IGILeaderboardUser, where a
 * missing position or name prints as empty text and a missing point count leaves its slot out.
 * Going back is handed to the caller through onBackTapped.
 */
package com.evrivia.sdk.ui.leaderboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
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
import com.evrivia.sdk.data.model.IGILeaderboardUser
import com.evrivia.sdk.internal.igiViewModel
import com.evrivia.sdk.ui.mainTabs.rememberFloatingTabBarInset

/**
 * Users ranked by points, with pull-to-refresh; a failed first load offers a retry.
 */
@Composable
fun LeaderboardScreen(
    onBackTapped: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: LeaderboardViewModel = igiViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // screen follows state changes only while it is visible; the delegate is read again on every
    // recomposition.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, this runs once each time the screen enters composition, not on every
    // recomposition, so leaving and coming back calls load() again.
    LaunchedEffect(Unit) { viewModel.load() }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.igi_settings_leaderboard)) },
                navigationIcon = {
                    IconButton(onClick = onBackTapped) {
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
            // Binding the state to s lets the branches below reach the Error and Content fields
            // through smart casts, which a delegated property cannot get.
            when (val s = state) {
                // Loading is matched by equality rather than by type, and its spinner is centred
                // in the padded Box.
                LeaderboardViewModel.UiState.Loading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                is LeaderboardViewModel.UiState.Error -> ErrorState(
                    message = s.error.message.orEmpty(),
                    onRetry = viewModel::load,
                )
                // A failed refresh keeps the list and only stops the spinner.
                is LeaderboardViewModel.UiState.Content -> PullToRefreshBox(
                    isRefreshing = s.isRefreshing,
                    onRefresh = viewModel::refresh,
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // The bottom content padding comes from rememberFloatingTabBarInset, so the
                    // last rows can scroll up past that inset instead of ending inside it.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = rememberFloatingTabBarInset()),
                    ) {
                        // For an empty list the placeholder is the only item, because items() over
                        // an empty list adds nothing; pull-to-refresh still wraps it, so the user
                        // can refresh from the empty state.
                        if (s.users.isEmpty()) {
                            item {
                                Text(
                                    text = stringResource(R.string.igi_settings_leaderboard_empty),
                                    modifier = Modifier.padding(16.dp),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                        }
                        // No key is given, so rows are tracked by position; a refresh that
                        // reorders users recomposes each row by index.
                        items(s.users) { user -> LeaderboardRow(user) }
                    }
                }
            }
        }
    }
}

/**
 * ListItem leaves out any slot passed as null, so the last-30-days line and the points text appear
 * only when those values are non-null, while position and name always fill their slots, as empty
 * text when null.
 */
@Composable
private fun LeaderboardRow(user: IGILeaderboardUser) {
    ListItem(
        leadingContent = { Text(user.position.orEmpty(), fontWeight = FontWeight.Bold) },
        headlineContent = { Text(user.userName.orEmpty()) },
        supportingContent = user.last30DaysPoints?.let { last30 ->
            { Text(stringResource(R.string.igi_settings_leaderboard_last_30_days, last30)) }
        },
        trailingContent = user.points?.let { points ->
            { Text(stringResource(R.string.igi_settings_leaderboard_points, points), fontWeight = FontWeight.SemiBold) }
        },
    )
}

/**
 * Fills the Box and centres the message above a retry button; an error with no message still shows
 * the button, with empty text above it.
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
        Text(text = message, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(12.dp))
        Button(onClick = onRetry) { Text(stringResource(R.string.igi_settings_retry)) }
    }
}
