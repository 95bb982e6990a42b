package com.evrivia.sdk.ui.mainTabs

import com.evrivia.sdk.ui.itemsExplore.IGIItemsSource

// `data object` instead of `object`, so toString() returns the class name.
sealed interface MoreRoute {
    data object Root : MoreRoute
    data object Leaderboard : MoreRoute
    data object Giveaways : MoreRoute
    data object TradablePortfolio : MoreRoute
    data object RedeemPoints : MoreRoute
    /**
     * As a data class, two ItemsExplore routes are equal when their sources are equal.
     */
    data class ItemsExplore(val source: IGIItemsSource) : MoreRoute
}
