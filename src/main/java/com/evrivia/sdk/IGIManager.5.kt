package com.evrivia.sdk

import kotlin.jvm.JvmOverloads

/**
 * Each method here hands one sdk call to launch along with the caller's callback, which may be
 * null.
 */
class IGIManager {

    // ═══════════════════════════════════════════════════════
    // Watch Count
    // ═══════════════════════════════════════════════════════

    fun updateWatchCount(eventItemId: String, callback: IGIManagerCallback?) {
        launch(callback) { sdk.updateWatchCount(eventItemId) }
    }

    // ═══════════════════════════════════════════════════════
    // Wish List
    // ═══════════════════════════════════════════════════════

    fun addToWishList(eventItemId: String, callback: IGIManagerCallback?) {
        launch(callback) { sdk.addItemToWishList(eventItemId) }
    }

    fun removeFromWishList(eventItemId: String, callback: IGIManagerCallback?) {
        launch(callback) { sdk.deleteItemFromWishList(eventItemId) }
    }

    fun getWishListItems(callback: IGIManagerCallback?) {
        launch(callback) { sdk.getMyWishListItems() }
    }

    // ═══════════════════════════════════════════════════════
    // My Items
    // ═══════════════════════════════════════════════════════

    fun getAllMyItems(pageNo: Int, perPage: Int, callback: IGIManagerCallback?) {
        // pageNo and perPage are passed on unchecked, so any range rules must come from the sdk
        // side.
        launch(callback) { sdk.getAllMyItems(pageNo, perPage) }
    }

    fun getMyBidItems(pageNo: Int, perPage: Int, callback: IGIManagerCallback?) {
        launch(callback) { sdk.getMyBidItems(pageNo, perPage) }
    }

    fun getMyAuctionItems(pageNo: Int, perPage: Int, callback: IGIManagerCallback?) {
        launch(callback) { sdk.getMyAuctionItems(pageNo, perPage) }
    }

    fun getMyBuyItems(pageNo: Int, perPage: Int, callback: IGIManagerCallback?) {
        launch(callback) { sdk.getMyBuyItems(pageNo, perPage) }
    }

    fun getMyRaffleItems(pageNo: Int, perPage: Int, callback: IGIManagerCallback?) {
        launch(callback) { sdk.getMyRaffleItems(pageNo, perPage) }
    }

    @JvmOverloads
    fun getMyItems(pageNo: Int, perPage: Int, filter: String? = null, callback: IGIManagerCallback? = null) {
        // A null filter is passed to getMyItem unchanged.
        launch(callback) { sdk.getMyItem(pageNo, perPage, filter) }
    }

    /**
     * Unlike getMyBidItems, this takes no paging arguments.
     */
    fun getAllMyBidItems(callback: IGIManagerCallback?) {
        launch(callback) { sdk.getAllMyBids() }
    }

    // ═══════════════════════════════════════════════════════
    // My Sales
    // ═══════════════════════════════════════════════════════

    fun getMySales(callback: IGIManagerCallback?) {
        launch(callback) { sdk.getMySales() }
    }

}
