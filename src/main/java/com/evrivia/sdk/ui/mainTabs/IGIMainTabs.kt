/*
 * Builds a five-tab bottom navigation shell in Compose. It keeps the selected tab in saveable
 * state and composes only that tab's content, under a translucent NavigationBar drawn on top at
 * the bottom. The Collections and More tabs keep their back stacks in IGIMainNavViewModel, while
 * Settings keeps a local saveable list. Each stacked tab shows only the last route of its stack,
 * pushes routes from child callbacks, and enables a BackHandler only when the stack is deeper than
 * its root. Tapping the tab that is already selected pops Collections or More to root through the
 * view model, or bumps a counter that Settings watches to reset its own stack.
 */
package com.evrivia.sdk.ui.mainTabs

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evrivia.sdk.R
import com.evrivia.sdk.analytics.IGIAnalyticsEvents
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIRequestItem
import com.evrivia.sdk.di.rememberIGISdk
import com.evrivia.sdk.internal.igiViewModel
import com.evrivia.sdk.ui.accountHistory.AccountHistoryScreen
import com.evrivia.sdk.ui.currentActivity.CurrentActivityScreen
import com.evrivia.sdk.ui.events.EventsCallbacks
import com.evrivia.sdk.ui.events.EventsScreen
import com.evrivia.sdk.ui.giveaways.GiveawaysScreen
import com.evrivia.sdk.ui.itemsExplore.IGIItemsExploreCallbacks
import com.evrivia.sdk.ui.itemsExplore.IGIItemsExploreScreen
import com.evrivia.sdk.ui.itemsExplore.IGIItemsSource
import com.evrivia.sdk.ui.leaderboard.LeaderboardScreen
import com.evrivia.sdk.ui.more.MoreCallbacks
import com.evrivia.sdk.ui.more.MoreScreen
import com.evrivia.sdk.ui.redeemPoints.RedeemPointsScreen
import com.evrivia.sdk.ui.settings.SettingsCallbacks
import com.evrivia.sdk.ui.settings.SettingsScreen
import com.evrivia.sdk.ui.tradablePortfolio.TradablePortfolioScreen

/**
 * The default Dp.Unspecified marks that no IGIMainTabs is above the caller. Read it through
 * rememberFloatingTabBarInset, which turns that case into 0.dp.
 */
val LocalFloatingTabBarInset = staticCompositionLocalOf { Dp.Unspecified }

/** Inset published by [IGIMainTabs], or 0.dp when used outside of it. */
@Composable
fun rememberFloatingTabBarInset(): Dp {
    val value = LocalFloatingTabBarInset.current
    // Mapping the missing-provider case to 0.dp lets callers add the result to their padding
    // without a check.
    return if (value == Dp.Unspecified) 0.dp else value
}

/**
 * Visible height of the bar only; the system navigation inset is added on top of it when the
 * published inset is computed.
 */
private val NavigationBarVisibleHeight = 80.dp

/**
 * Bottom [NavigationBar] tab shell. Publishes [LocalFloatingTabBarInset] (visible bar height plus
 * the system navigation bar inset) so tab content can keep clear of the floating bar.
 */
@Composable
fun IGIMainTabs(
    callbacks: IGIMainTabsCallbacks,
    sdkVersion: String,
    modifier: Modifier = Modifier,
) {
    // Enum state saved through rememberSaveable, so the selected tab survives configuration
    // changes; the shell always opens on COLLECTIONS.
    var tab by rememberSaveable { mutableStateOf(MainTab.COLLECTIONS) }
    // Used here only for the re-tap pops to root; the tab contents fetch the same view model type
    // themselves to read and change their stacks.
    val nav = igiViewModel<IGIMainNavViewModel>()
    // Bumped when the already selected Settings tab is tapped again.
    var settingsRetapSignal by remember { mutableStateOf(0) }

    val navBarBottomInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // For example, a 24.dp system navigation inset gives a published inset of 80 + 24 = 104.dp.
    val tabBarInsetDp = NavigationBarVisibleHeight + navBarBottomInset

    Box(modifier = modifier.fillMaxSize()) {
        // Only the tab content is wrapped, so screens inside can read the inset. The outer Box
        // adds no padding, so the bar overlaps content unless a screen pads itself with this
        // value.
        CompositionLocalProvider(LocalFloatingTabBarInset provides tabBarInsetDp) {
            Box(modifier = Modifier.fillMaxSize()) {
                // Only the selected tab is composed. Switching tabs disposes the others, which
                // drops state they keep with remember or rememberSaveable, such as the Settings
                // stack, while the view-model stacks are untouched.
                when (tab) {
                    MainTab.COLLECTIONS -> CollectionsTabContent(
                        onItemTapped = callbacks.onItemTapped,
                        onSearchTapped = callbacks.onSearchTapped,
                    )
                    MainTab.CURRENT -> CurrentActivityScreen(
                        onItemTapped = callbacks.onItemTapped,
                    )
                    MainTab.HISTORY -> AccountHistoryScreen(
                        onRequestItemTapped = callbacks.onRequestItemTapped,
                    )
                    MainTab.SETTINGS -> SettingsTabContent(
                        settingsCallbacks = callbacks.settings,
                        sdkVersion = sdkVersion,
                        onItemTapped = callbacks.onItemTapped,
                        retapSignal = settingsRetapSignal,
                    )
                    MainTab.MORE -> MoreTabContent(
                        callbacks = callbacks,
                        onItemTapped = callbacks.onItemTapped,
                        onRequestItemTapped = callbacks.onRequestItemTapped,
                    )
                }
            }
        }
        // Declared after the content in the same Box, so it draws over it. The 0.9 alpha surface
        // lets content show through, which is why content needs the published inset.
        NavigationBar(
            modifier = Modifier.align(Alignment.BottomCenter),
            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.9f),
        ) {
            val navColors = NavigationBarItemDefaults.colors(
                selectedIconColor = MaterialTheme.colorScheme.onPrimary,
                selectedTextColor = MaterialTheme.colorScheme.primary,
                indicatorColor = MaterialTheme.colorScheme.primary,
                unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // One item per MainTab entry, in the enum's declaration order.
            MainTab.entries.forEach { t ->
                NavigationBarItem(
                    selected = tab == t,
                    onClick = {
                        if (tab == t) {
                            // Re-selecting a tab never changes the tab; it only resets that tab's
                            // navigation where it has any.
                            when (t) {
                                MainTab.COLLECTIONS -> nav.popCollectionsToRoot()
                                // These tabs have no back stack, so a re-tap does nothing.
                                MainTab.CURRENT, MainTab.HISTORY -> Unit
                                // Changing the counter restarts the LaunchedEffect keyed on it in
                                // SettingsTabContent, which resets Settings to its root.
                                MainTab.SETTINGS -> settingsRetapSignal++
                                MainTab.MORE -> nav.popMoreToRoot()
                            }
                        } else {
                            tab = t
                        }
                    },
                    icon = { Icon(t.icon, contentDescription = null) },
                    label = { Text(t.labelText()) },
                    colors = navColors,
                )
            }
        }
    }
}

/**
 * The exhaustive when forces a new MainTab entry to get a label here, just as the whens in
 * IGIMainTabs force it a screen and a re-tap rule.
 */
@Composable
private fun MainTab.labelText(): String = stringResource(
    when (this) {
        MainTab.COLLECTIONS -> R.string.igi_tab_collections
        MainTab.CURRENT -> R.string.igi_tab_current
        MainTab.HISTORY -> R.string.igi_tab_history
        MainTab.SETTINGS -> R.string.igi_tab_settings
        MainTab.MORE -> R.string.igi_tab_more
    },
)

/** Events root and its drill-in screens on one back stack. */
@Composable
private fun CollectionsTabContent(
    onItemTapped: (IGIItem) -> Unit,
    onSearchTapped: () -> Unit,
) {
    val nav = igiViewModel<IGIMainNavViewModel>()
    val stack = nav.collectionsStack
    // last() throws on an empty list, so the collections stack must always hold at least its root
    // route.
    val current = stack.last()

    val popOne: () -> Unit = { nav.popCollectionsRoute() }
    val push: (CollectionsRoute) -> Unit = { nav.pushCollectionsRoute(it) }

    // Disabled at the root, so system back then falls through to handlers outside this shell.
    BackHandler(enabled = stack.size > 1) { popOne() }

    val sdk = rememberIGISdk()
    // Each mini-tile action logs its analytics event before pushing. The same lambdas go to both
    // Events and ItemsExplore, so tapping a tile inside an explore screen stacks another screen on
    // top of it.
    val onBuyNowSpecials = {
        sdk.analyticsManager.trackEvent(IGIAnalyticsEvents.MINI_TILE_BUY_NOW_SPECIALS_TAPPED)
        push(CollectionsRoute.ItemsExplore(IGIItemsSource.BuyNow))
    }
    val onPartnerCollection = {
        sdk.analyticsManager.trackEvent(IGIAnalyticsEvents.MINI_TILE_PARTNER_COLLECTION_TAPPED)
        push(CollectionsRoute.ItemsExplore(IGIItemsSource.Partner))
    }
    val onGiveawaysMini = {
        sdk.analyticsManager.trackEvent(IGIAnalyticsEvents.MINI_TILE_FREE_GIVEAWAYS_TAPPED)
        push(CollectionsRoute.Giveaways)
    }
    val onPointsRewardsMini = {
        sdk.analyticsManager.trackEvent(IGIAnalyticsEvents.MINI_TILE_REDEEM_POINTS_TAPPED)
        push(CollectionsRoute.RedeemPoints)
    }

    // Binding to route lets the branches smart-cast and read route.source.
    when (val route = current) {
        is CollectionsRoute.Events -> {
            // An event tap opens an explore screen sourced from that event's id, title and channel
            // name.
            EventsScreen(
                callbacks = EventsCallbacks(
                    onEventTapped = { event ->
                        push(
                            CollectionsRoute.ItemsExplore(
                                IGIItemsSource.Event(
                                    eventId = event.id,
                                    eventTitle = event.title,
                                    channelName = event.channelName,
                                ),
                            ),
                        )
                    },
                    onSearchTapped = onSearchTapped,
                    onBuyNowSpecialsTapped = onBuyNowSpecials,
                    onPartnerCollectionTapped = onPartnerCollection,
                    onGiveawaysTapped = onGiveawaysMini,
                    onPointsRewardsTapped = onPointsRewardsMini,
                ),
            )
        }
        is CollectionsRoute.ItemsExplore -> IGIItemsExploreScreen(
            source = route.source,
            callbacks = IGIItemsExploreCallbacks(
                onNavigateBack = popOne,
                onItemTapped = onItemTapped,
                onSearchTapped = onSearchTapped,
                onBuyNowSpecialsTapped = onBuyNowSpecials,
                onPartnerCollectionTapped = onPartnerCollection,
                onGiveawaysTapped = onGiveawaysMini,
                onPointsRewardsTapped = onPointsRewardsMini,
            ),
        )
        is CollectionsRoute.Giveaways -> GiveawaysScreen(
            onItemTapped = onItemTapped,
            onBackTapped = popOne,
        )
        is CollectionsRoute.RedeemPoints -> RedeemPointsScreen(
            onBackTapped = popOne,
            onItemTapped = onItemTapped,
        )
    }
}

@Composable
private fun SettingsTabContent(
    settingsCallbacks: SettingsCallbacks,
    sdkVersion: String,
    onItemTapped: (IGIItem) -> Unit,
    retapSignal: Int,
) {
    // The stack lives only in this composable: it starts at ROOT, survives configuration changes,
    // and is back at ROOT whenever the user returns from another tab.
    var stack by rememberSaveable { mutableStateOf(listOf(SettingsRoute.ROOT)) }
    val current = stack.last()

    // Never drops the last entry, so current always has a route to show.
    val popOne: () -> Unit = {
        if (stack.size > 1) stack = stack.dropLast(1)
    }
    val push: (SettingsRoute) -> Unit = { stack = stack + it }

    BackHandler(enabled = stack.size > 1) { popOne() }

    // Re-tapping the Settings tab returns to the root screen.
    LaunchedEffect(retapSignal) {
        // The effect also runs on first composition; the > 0 test skips that case. Example: the
        // signal is 0 on entry, so nothing happens; a re-tap while on REDEEM_POINTS makes it 1 and
        // the stack becomes [ROOT].
        if (retapSignal > 0 && stack.size > 1) {
            stack = listOf(SettingsRoute.ROOT)
        }
    }

    when (current) {
        // copy overrides only onRedeemPointsTapped, so that action opens the screen inside this
        // tab instead of calling the host; other settings callbacks pass through unchanged.
        SettingsRoute.ROOT -> SettingsScreen(
            callbacks = settingsCallbacks.copy(
                onRedeemPointsTapped = { push(SettingsRoute.REDEEM_POINTS) },
            ),
            sdkVersion = sdkVersion,
        )
        SettingsRoute.REDEEM_POINTS -> RedeemPointsScreen(
            onBackTapped = popOne,
            onItemTapped = onItemTapped,
        )
    }
}

@Composable
private fun MoreTabContent(
    callbacks: IGIMainTabsCallbacks,
    onItemTapped: (IGIItem) -> Unit,
    onRequestItemTapped: (IGIRequestItem) -> Unit,
) {
    val nav = igiViewModel<IGIMainNavViewModel>()
    val stack = nav.moreStack
    // As with Collections, the more stack must never be empty, or last() throws.
    val current = stack.last()

    val popOne: () -> Unit = { nav.popMoreRoute() }
    val push: (MoreRoute) -> Unit = { nav.pushMoreRoute(it) }

    BackHandler(enabled = stack.size > 1) { popOne() }

    // Most root actions push routes within this tab. Marketplace analytics and authenticity checks
    // go straight to the host callbacks, and unlike the Collections tab, none of these pushes log
    // analytics events.
    when (val route = current) {
        is MoreRoute.Root -> MoreScreen(
            callbacks = MoreCallbacks(
                onRedeemPointsTapped = { push(MoreRoute.RedeemPoints) },
                onLeaderboardTapped = { push(MoreRoute.Leaderboard) },
                onBuyNowSpecialsTapped = {
                    push(MoreRoute.ItemsExplore(IGIItemsSource.BuyNow))
                },
                onPartnerCollectionTapped = {
                    push(MoreRoute.ItemsExplore(IGIItemsSource.Partner))
                },
                onGiveawaysTapped = { push(MoreRoute.Giveaways) },
                onTradablePortfolioTapped = { push(MoreRoute.TradablePortfolio) },
                onMarketplaceOfferingsTapped = {
                    push(MoreRoute.ItemsExplore(IGIItemsSource.Marketplace))
                },
                onDigitalCollectiblesTapped = {
                    push(MoreRoute.ItemsExplore(IGIItemsSource.DigitalCollectibles))
                },
                onMarketplaceAnalyticsTapped = callbacks.onMarketplaceAnalyticsTapped,
                onVerifyAuthenticityTapped = callbacks.onVerifyAuthenticityTapped,
            ),
        )
        is MoreRoute.Leaderboard -> LeaderboardScreen(
            onBackTapped = popOne,
        )
        is MoreRoute.Giveaways -> GiveawaysScreen(
            onItemTapped = onItemTapped,
            onBackTapped = popOne,
        )
        is MoreRoute.TradablePortfolio -> TradablePortfolioScreen(
            onRequestItemTapped = onRequestItemTapped,
            onBackTapped = popOne,
        )
        is MoreRoute.RedeemPoints -> RedeemPointsScreen(
            onBackTapped = popOne,
            onItemTapped = onItemTapped,
        )
        is MoreRoute.ItemsExplore -> IGIItemsExploreScreen(
            source = route.source,
            callbacks = IGIItemsExploreCallbacks(
                onNavigateBack = popOne,
                onItemTapped = onItemTapped,
                onSearchTapped = callbacks.onSearchTapped,
            ),
        )
    }
}
