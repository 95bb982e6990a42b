/*
 * Renders the More tab from MoreViewModel's uiState: an optional points balance line, then a fixed
 * sequence of tappable rows, each wired to one MoreCallbacks entry. load() runs once on entry. The
 * showLeaderboard and showMarketplace flags decide whether three of the rows appear. The column
 * scrolls vertically and reserves the floating tab bar inset at its bottom.
 */
package com.evrivia.sdk.ui.more

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.evrivia.sdk.R
import com.evrivia.sdk.internal.igiViewModel
import com.evrivia.sdk.ui.common.formatMoney
import com.evrivia.sdk.ui.mainTabs.rememberFloatingTabBarInset

/**
 * More tab: the points balance above one row per [MoreCallbacks] entry. The leaderboard and
 * marketplace rows follow the company settings the view model loads.
 */
@Composable
fun MoreScreen(
    callbacks: MoreCallbacks,
    modifier: Modifier = Modifier,
    viewModel: MoreViewModel = igiViewModel(),
) {
    // Rows react as soon as the flags change; for example, a leaderboard row hidden on the first
    // frame appears once showLeaderboard becomes true.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Runs once each time the screen enters composition, not on every recomposition.
    LaunchedEffect(Unit) { viewModel.load() }

    // The Scaffold padding is applied before verticalScroll and stays fixed, while the bottom
    // inset is applied after it and becomes part of the scrolled content, so the last row can
    // scroll above the inset.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = MoreTopBar.appBarLambda,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(bottom = rememberFloatingTabBarInset()),
        ) {
            // No balance (logged out, or the fetch failed) shows no line.
            state.pointsBalance?.let { points ->
                Text(
                    text = stringResource(R.string.igi_settings_more_points_balance, formatMoney(points)),
                    modifier = Modifier.padding(16.dp),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            MoreRow(stringResource(R.string.igi_settings_redeem_points), callbacks.onRedeemPointsTapped)
            // The leaderboard row is composed only while showLeaderboard is true; while it is
            // false, the rows below move up into its place.
            if (state.showLeaderboard) {
                MoreRow(stringResource(R.string.igi_settings_leaderboard), callbacks.onLeaderboardTapped)
            }
            MoreRow(stringResource(R.string.igi_mini_tile_buy_now_specials), callbacks.onBuyNowSpecialsTapped)
            MoreRow(stringResource(R.string.igi_mini_tile_partner_collection), callbacks.onPartnerCollectionTapped)
            MoreRow(stringResource(R.string.igi_mini_tile_giveaways), callbacks.onGiveawaysTapped)
            MoreRow(stringResource(R.string.igi_settings_tradable_portfolio), callbacks.onTradablePortfolioTapped)
            // showMarketplace gates two rows that are kept apart by the digital collectibles row,
            // so each needs its own check to keep this order.
            if (state.showMarketplace) {
                MoreRow(stringResource(R.string.igi_settings_more_marketplace_offerings), callbacks.onMarketplaceOfferingsTapped)
            }
            MoreRow(stringResource(R.string.igi_settings_more_digital_collectibles), callbacks.onDigitalCollectiblesTapped)
            if (state.showMarketplace) {
                MoreRow(stringResource(R.string.igi_settings_more_marketplace_analytics), callbacks.onMarketplaceAnalyticsTapped)
            }
            MoreRow(stringResource(R.string.igi_settings_more_verify_authenticity), callbacks.onVerifyAuthenticityTapped)
        }
    }
}

/**
 * The whole ListItem is the click target, so a tap anywhere in the row calls onClick.
 */
@Composable
private fun MoreRow(label: String, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(label) },
        modifier = Modifier.clickable(onClick = onClick),
    )
}
