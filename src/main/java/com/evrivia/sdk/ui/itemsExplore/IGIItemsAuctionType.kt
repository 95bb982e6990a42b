/*
 * Fixed auction-type strings, so any comparison must match these exact spellings, spaces and
 * capitals included.
 */
package com.evrivia.sdk.ui.itemsExplore

object IGIItemsAuctionType {
    const val NORMAL = "Normal"
    const val SEALED_BID = "Sealed Bid Auction"
    const val VOLUME_RESERVE = "Volume Reserve Auction"
    const val YANKEE = "Yankee"
    const val DUTCH = "Dutch Auction"
}
