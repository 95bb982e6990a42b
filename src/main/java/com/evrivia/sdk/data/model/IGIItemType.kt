/*
 * Item type names, as carried in IGIItem.itemType, paired with the string ids used in itemTypeId.
 */
package com.evrivia.sdk.data.model

/**
 * Item type vocabulary + numeric ids.
 */
object IGIItemType {
    const val BUY_ONLY: String = "Buy Only"
    const val BID_ONLY: String = "Bid Only"
    const val AUCTION: String = "Auction"
    const val RAFFLE: String = "Raffle"
    const val DISCOUNT: String = "Discount"
    const val GIFT: String = "Gift"

    /**
     * Ids are strings and skip 3 and 4, so pair names with ids by constant, not by position.
     */
    const val ID_BUY_ONLY: String = "1"
    const val ID_BID_ONLY: String = "2"
    const val ID_AUCTION: String = "5"
    const val ID_RAFFLE: String = "6"
    const val ID_DISCOUNT: String = "7"
    const val ID_GIFT: String = "8"
}
