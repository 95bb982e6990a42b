/*
 * Bundles the events screen's tap handlers, of which only onEventTapped receives data: the
 * selected event.
 */
package com.evrivia.sdk.ui.events

import com.evrivia.sdk.data.model.IGIEvent

internal data class EventsCallbacks(
    val onEventTapped: (IGIEvent) -> Unit,
    val onSearchTapped: () -> Unit,
    val onBuyNowSpecialsTapped: () -> Unit,
    val onPartnerCollectionTapped: () -> Unit,
    val onGiveawaysTapped: () -> Unit,
    val onPointsRewardsTapped: () -> Unit,
)
