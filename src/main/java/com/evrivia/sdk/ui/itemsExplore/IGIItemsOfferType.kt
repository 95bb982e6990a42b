package com.evrivia.sdk.ui.itemsExplore

/** Offer type labels used as filter chips. */
object IGIItemsOfferType {
    /** Item type `1`. */
    const val PURCHASES = "Purchases"

    /** Item type `2`, auction type `Normal`. */
    const val TRADITIONAL_AUCTIONS = "Traditional Auctions"

    /** Item type `2`, auction type `Sealed Bid Auction`. */
    const val SEALED_BID = "Sealed Bid"

    /** Item type `2`, auction type `Volume Reserve Auction`. */
    const val VOLUME_RESERVE = "Volume Reserve"

    /** Item type `2`, auction type `Yankee`. */
    const val YANKEE_AUCTIONS = "Yankee Auctions"

    /** Item type `5`, auction type `Normal`. */
    const val FLASH_AUCTIONS = "Flash Auctions"

    /** Item type `5`, auction type `Dutch Auction`. */
    const val DUTCH_AUCTIONS = "Dutch Auctions"

    /** Item type `6`. */
    const val GIVEAWAYS = "Giveaways"

    /** Item type `7`. */
    const val DISCOUNTS = "Discounts"

    /**
     * Chip order. Each label here also needs a branch in offerTypeWireParams, or picking it adds
     * no item type or auction type value.
     */
    val ALL = listOf(
        PURCHASES,
        TRADITIONAL_AUCTIONS,
        SEALED_BID,
        VOLUME_RESERVE,
        YANKEE_AUCTIONS,
        FLASH_AUCTIONS,
        DUTCH_AUCTIONS,
        GIVEAWAYS,
        DISCOUNTS,
    )
}
