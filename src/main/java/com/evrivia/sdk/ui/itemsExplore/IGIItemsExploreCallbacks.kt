/*
 * Bundles the lambdas called on user actions. The last four default to no-ops, so callers need to
 * supply only the back, item and search handlers.
 */
package com.evrivia.sdk.ui.itemsExplore

import com.evrivia.sdk.data.model.IGIItem

data class IGIItemsExploreCallbacks(
    val onNavigateBack: () -> Unit,
    val onItemTapped: (IGIItem) -> Unit,
    val onSearchTapped: () -> Unit,
    val onBuyNowSpecialsTapped: () -> Unit = {},
    val onPartnerCollectionTapped: () -> Unit = {},
    val onGiveawaysTapped: () -> Unit = {},
    val onPointsRewardsTapped: () -> Unit = {}
)
