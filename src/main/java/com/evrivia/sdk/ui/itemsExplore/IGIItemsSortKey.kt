package com.evrivia.sdk.ui.itemsExplore

/** Sort modes; [wireValue] is the sort value sent with the query, null for the default order. */
enum class IGIItemsSortKey(val wireValue: String?) {
    /**
     * Null means the query carries no explicit sort value.
     */
    FeaturedFirst(null),
    EndingSoon("Time Asc"),
    PriceLowToHigh("Price Asc"),
    PriceHighToLow("Price Desc"),
}
