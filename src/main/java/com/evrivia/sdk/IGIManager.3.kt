package com.evrivia.sdk

// This file shows part 3 of 9 of the IGIManager class. It holds the request methods that
// fetch global search, partner, points-based, giveaway, quest and mystery item data, and
// the auction actions that join, leave and bid. Each method hands its SDK call to launch.
// Members used here but declared in other parts:
//   val sdk: IGISdk
//   private fun launch(callback: IGIManagerCallback?, block: suspend () -> Any?)
class IGIManager {

    // Global Search Events & Items
    @JvmOverloads
    fun globalSearchItems(
        query: String,
        pageNo: Int,
        perPage: Int,
        seeMore: Boolean = false,
        callback: IGIManagerCallback? = null
    ) {
        // The SDK takes seeMore before the paging values, unlike this method's parameter order, so
        // the arguments are reordered here rather than passed straight through.
        launch(callback) { sdk.globalSearchItems(query, seeMore, pageNo, perPage) }
    }

    // Partner Items
    @JvmOverloads
    fun getPartnerItems(
        origin: String?,
        pageNo: Int,
        perPage: Int,
        itemTypeId: String? = null,
        auctionType: String? = null,
        sortFilter: String? = null,
        callback: IGIManagerCallback? = null
    ) {
        // Null origin and filters reach the SDK as given. @JvmOverloads only drops trailing
        // defaults, so Java callers setting sortFilter must also pass itemTypeId and auctionType.
        launch(callback) {
            sdk.getPartnerItems(origin, pageNo, perPage, itemTypeId, auctionType, sortFilter)
        }
    }

    // Points Based Items
    fun getPointsBasedItems(
        pageNo: Int,
        perPage: Int,
        callback: IGIManagerCallback?
    ) {
        // Without defaults, every caller must pass callback explicitly, even when it is null.
        launch(callback) { sdk.getPointsBasedItems(pageNo, perPage) }
    }

    // Giveaway Items
    fun getLiveGiveawayItems(pageNo: Int, perPage: Int, callback: IGIManagerCallback?) {
        launch(callback) { sdk.getLiveGiveaways(pageNo, perPage) }
    }

    fun getWonGiveawayItems(pageNo: Int, perPage: Int, callback: IGIManagerCallback?) {
        launch(callback) { sdk.getWonGiveaways(pageNo, perPage) }
    }

    // Quest Items
    fun getQuestItems(callback: IGIManagerCallback?) {
        launch(callback) { sdk.getQuestItems() }
    }

    // Mystry Item Components
    fun getMysteryItemComponents(itemId: String, callback: IGIManagerCallback?) {
        launch(callback) { sdk.getMysteryItemComponents(itemId) }
    }

    // Join Auction
    @JvmOverloads
    fun joinAuction(
        eventItemId: String,
        pickupFromVenue: Boolean = false,
        callback: IGIManagerCallback? = null
    ) {
        launch(callback) { sdk.joinAuction(eventItemId, pickupFromVenue) }
    }

    // Leave Auction
    fun leaveAuction(
        eventItemId: String,
        callback: IGIManagerCallback?
    ) {
        launch(callback) { sdk.leaveAuction(eventItemId) }
    }

    // Bid on item
    @JvmOverloads
    fun bidOnItem(
        eventItemId: String,
        bidAmount: String,
        pickupFromVenue: Boolean = false,
        callback: IGIManagerCallback? = null
    ) {
        // bidAmount stays a String; this method does no parsing or range check before handing it
        // to the SDK.
        launch(callback) { sdk.bidOnItem(eventItemId, bidAmount, pickupFromVenue) }
    }
}
