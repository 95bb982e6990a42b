package com.evrivia.sdk.push

object NotificationType {
    // Tapping the notification's body should open the specific item in question
    val DIRECT_ITEM = setOf(
        "new_item_available",

        "new_auction", "auction_placed",

        "loser",

        "bid_placed",

        "out_bid",

        "bid_reserve",

        "end_bid",

        "loser_bid",

        "custom_notification"
    )

    // Tapping the notification's body should open the recommended item
    val RECOMMENDED = setOf(
        "loser_recommended_buy", "loser_recommended_auction", "loser_recommended_bid",
        "loser_recommended_raffle"
    )

    // Tapping the notification's body has no effect
    val INFORMATIONAL = setOf(
        "winner_auction", "winner_bid", "winner_raffle",
        "not_set"
    )

    /**
     * Types outside this union are ignored by the handler. INFORMATIONAL ones are tracked as taps
     * but never become pending, since they get no item id.
     */
    val ALL = DIRECT_ITEM + RECOMMENDED + INFORMATIONAL
}
