/*
 * Closed set of screens the collections tab can stack, where only item exploration carries data,
 * the items source it should show.
 */
package com.evrivia.sdk.ui.mainTabs

import com.evrivia.sdk.ui.itemsExplore.IGIItemsSource

sealed interface CollectionsRoute {
    data object Events : CollectionsRoute
    data object Giveaways : CollectionsRoute
    data object RedeemPoints : CollectionsRoute
    data class ItemsExplore(val source: IGIItemsSource) : CollectionsRoute
}
