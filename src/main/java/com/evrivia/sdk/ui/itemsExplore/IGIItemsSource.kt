package com.evrivia.sdk.ui.itemsExplore

/** Where the items listing draws its entries from. */
sealed interface IGIItemsSource {
    /** Items of one event; [channelName] is optional. */
    data class Event(
        val eventId: Long,
        val eventTitle: String,
        val channelName: String? = null,
    ) : IGIItemsSource

    /** Buy-now items. */
    data object BuyNow : IGIItemsSource

    /** Partner items. */
    data object Partner : IGIItemsSource

    /** Marketplace items; not tied to any event. */
    data object Marketplace : IGIItemsSource

    /** Digital collectible card sets. */
    data object DigitalCollectibles : IGIItemsSource
}
