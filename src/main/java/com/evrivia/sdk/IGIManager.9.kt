package com.evrivia.sdk

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred
import com.evrivia.sdk.config.IGIEnvironment
import com.evrivia.sdk.data.model.IGIAuctionItem
import com.evrivia.sdk.data.model.IGIBidItem
import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIDiscountItem
import com.evrivia.sdk.data.model.IGIEvent
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIRaffleItem

import java.util.Date
import kotlin.jvm.JvmStatic

@StabilityInferred(parameters = 0)

class IGIManager private constructor() {

    // ==========================================
    // PUBLIC API - INITIALIZATION & USER
    // ==========================================

    /**
     * Initialize the SDK with an SDK mode
     */
    @JvmOverloads
    fun initialize(apiKey: String, sdkMode: String, subDomain: String, context: Context) {
        // Passes a null callback, so a caller of this overload gets no result or error back
        // through a callback.
        initialize(apiKey, sdkMode, subDomain, context, callback = null)
    }

    /**
     * Initialize the SDK with an environment
     */
    @JvmOverloads
    fun initialize(apiKey: String, environment: IGIEnvironment, subDomain: String, context: Context) {
        initialize(apiKey, environment, subDomain, context, callback = null)
    }

    /**
     * Sign up a new user
     */
    @JvmOverloads
    fun signUp(
        firstName: String,
        lastName: String,
        dateOfBirth: Date,
        email: String,
        password: String,
        referralCode: String? = null,
    ) {
        // The referral code stays null when omitted and is forwarded as is.
        signUp(firstName, lastName, dateOfBirth, email, password, referralCode, callback = null)
    }

    /**
     * Start a user session
     */
    @JvmOverloads
    fun startUserSession(
        firstName: String,
        lastName: String,
        email: String,
        dateOfBirth: Date,
        phoneNumber: String? = null,
    ) {
        startUserSession(firstName, lastName, email, dateOfBirth, phoneNumber, callback = null)
    }

    // ==========================================
    // PUBLIC API - EVENTS & ITEMS
    // ==========================================

    /**
     * Fetch all available events
     */
    @JvmOverloads
    fun getAllEvents(isOnsite: Boolean? = null, includeClosed: Boolean = false) {
        getAllEvents(isOnsite, includeClosed, callback = null)
    }

    /**
     * Search items globally
     */
    @JvmOverloads
    fun globalSearchItems(
        query: String,
        pageNo: Int,
        perPage: Int,
        seeMore: Boolean = false
    ) {
        globalSearchItems(query, pageNo, perPage, seeMore, callback = null)
    }

    /**
     * Fetch items from a specific partner
     */
    @JvmOverloads
    fun getPartnerItems(
        origin: String?,
        pageNo: Int,
        perPage: Int,
        itemTypeId: String? = null,
        auctionType: String? = null,
        sortFilter: String? = null,
    ) {
        // A null origin is forwarded unchanged, as are any omitted filters.
        getPartnerItems(origin, pageNo, perPage, itemTypeId, auctionType, sortFilter, callback = null)
    }

    // ==========================================
    // PUBLIC API - AUCTIONS & BIDDING
    // ==========================================

    /**
     * Join an auction
     */
    @JvmOverloads
    fun joinAuction(
        eventItemId: String,
        pickupFromVenue: Boolean = false,
    ) {
        joinAuction(eventItemId, pickupFromVenue, callback = null)
    }

    /**
     * Place a bid on an auction item
     */
    @JvmOverloads
    fun bidOnItem(
        eventItemId: String,
        bidAmount: String,
        pickupFromVenue: Boolean = false,
    ) {
        bidOnItem(eventItemId, bidAmount, pickupFromVenue, callback = null)
    }

    /**
     * Bid at reserve price
     */
    @JvmOverloads
    fun reservePriceBidOnItem(
        eventItemId: String,
        pickupFromVenue: Boolean = false,
    ) {
        reservePriceBidOnItem(eventItemId, pickupFromVenue, callback = null)
    }

    /**
     * Buy item now via bid
     */
    @JvmOverloads
    fun buyNowBidItem(
        eventItemId: String,
        pickupFromVenue: Boolean = false,
    ) {
        buyNowBidItem(eventItemId, pickupFromVenue, callback = null)
    }

    /**
     * Buy an item directly
     */
    @JvmOverloads
    fun buyItem(
        eventItemId: String,
        sizeOption: String?,
        pickupFromVenue: Boolean = false,
    ) {
        buyItem(eventItemId, sizeOption, pickupFromVenue, callback = null)
    }

    // ==========================================
    // PUBLIC API - RAFFLES
    // ==========================================

    /**
     * Join a raffle
     */
    @JvmOverloads
    fun joinRaffle(
        eventItemId: String,
        price: String,
        quantity: String,
        offerId: String? = null,
        referralCode: String? = null,
        pickupFromVenue: Boolean = false,
    ) {
        joinRaffle(eventItemId, price, quantity, offerId, referralCode, pickupFromVenue, callback = null)
    }

    // ==========================================
    // PUBLIC API - MARKETPLACE & INVENTORY
    // ==========================================

    /**
     * Fetch user's items inventory
     */
    @JvmOverloads
    fun getMyItems(
        pageNo: Int,
        perPage: Int,
        filter: String? = null,
    ) {
        getMyItems(pageNo, perPage, filter, callback = null)
    }

    /**
     * Fetch bids for an event item
     */
    @JvmOverloads
    fun getBids(eventItemId: String, limit: String? = null) {
        getBids(eventItemId, limit, callback = null)
    }

    // ==========================================
    // PUBLIC API - PAYMENTS & TRANSACTIONS
    // ==========================================

    /**
     * Create Stripe ephemeral key
     */
    @JvmOverloads
    fun createStripeEphemeralKey(apiVersion: String) {
        createStripeEphemeralKey(apiVersion, callback = null)
    }

    /**
     * Create Stripe ephemeral key with the default API version
     */
    @JvmOverloads
    fun createStripeEphemeralKey() {
        // Leaves the API version to the callback overload's own default instead of naming one
        // here.
        createStripeEphemeralKey(callback = null)
    }

    /**
     * Fetch recent transactions
     */
    @JvmOverloads
    fun getRecentTransactionsWithCallback(limit: Int = 0) {
        getRecentTransactionsWithCallback(limit, callback = null)
    }

    // ==========================================
    // PUBLIC API - SETTINGS & SUPPORT
    // ==========================================

    /**
     * Fetch transaction history with filters
     */
    @JvmOverloads
    fun getTransactionHistoryWithItemId(
        itemId: String? = null,
        digitalItemId: String? = null,
        skuId: String? = null,
        limit: Long = 0
    ) {
        getTransactionHistoryWithItemId(itemId, digitalItemId, skuId, limit, callback = null)
    }

    /**
     * Log user issue for support
     */
    @JvmOverloads
    fun reportIssue(
        source: String,
        sourceId: String,
        issueType: String,
        description: String,
    ) {
        reportIssue(source, sourceId, issueType, description, callback = null)
    }

    // ==========================================
    // PUBLIC API - ANALYTICS EVENTS
    // ==========================================

    @JvmOverloads
    fun trackEvent(eventName: String) {
        trackEvent(eventName, callback = null)
    }

    /**
     * A missing price is sent as 0.0 rather than skipping the event. Quantity is fixed at 1, so
     * value always equals price, and the currency is always "USD".
     */
    fun trackPurchase(transactionId: String, item: IGIBuyItem) {
        val itemPrice = item.price ?: 0.0
        // When no user is signed in, an empty string is sent as the user id. The item id is passed
        // through toString whatever its type.
        sdk.analyticsManager.trackPurchase(
            transactionId = transactionId,
            userId = currentUser?.id ?: "",
            itemId = item.id.toString(),
            itemName = item.title,
            category = item.category ?: "",
            quantity = 1,
            price = itemPrice,
            value = itemPrice,
            currency = "USD",
        )
    }

    /**
     * Takes any IGIItem, so the price comes from priceForAnalytics rather than a single field. The
     * bid type is always "bid".
     */
    fun trackBid(transactionId: String, item: IGIItem) {
        val itemPrice = priceForAnalytics(item)
        sdk.analyticsManager.trackBid(
            transactionId = transactionId,
            userId = currentUser?.id ?: "",
            itemId = item.id.toString(),
            itemName = item.title,
            category = item.category ?: "",
            quantity = 1,
            price = itemPrice,
            value = itemPrice,
            currency = "USD",
            bidType = "bid",
        )
    }

    /**
     * A missing entry fee is reported as 0.0. Quantity is always 1 here, whatever quantity was
     * used when joining the raffle.
     */
    fun trackPromotion(transactionId: String, item: IGIRaffleItem) {
        val itemPrice = item.entryFee ?: 0.0
        sdk.analyticsManager.trackPromotion(
            transactionId = transactionId,
            userId = currentUser?.id ?: "",
            itemId = item.id.toString(),
            itemName = item.title,
            category = item.category ?: "",
            quantity = 1,
            price = itemPrice,
            value = itemPrice,
            currency = "USD",
        )
    }

    /**
     * With no current user, an empty id is passed rather than the call being skipped.
     */
    fun trackAddPayment() {
        sdk.analyticsManager.trackAddPayment(currentUser?.id ?: "")
    }

    fun trackAddShipping() {
        sdk.analyticsManager.trackAddShipping(currentUser?.id ?: "")
    }

    fun trackItemListSelection(event: IGIEvent) {
        sdk.analyticsManager.trackItemListSelection(event)
    }

    fun trackItemSelection(item: IGIItem) {
        sdk.analyticsManager.trackItemSelection(item)
    }

    /**
     * Picks the value a bid is reported at. Fallback order is current bid, then starting price,
     * then 0.0. For example, a bid item with no current bid and a starting price of 25.0 reports
     * 25.0. Discount items report their discount value, and any other subclass reports 0.0.
     */
    private fun priceForAnalytics(item: IGIItem): Double {
        return when (item) {
            is IGIBuyItem -> item.price ?: 0.0
            is IGIBidItem -> item.currentBid?.price ?: item.startingPrice ?: 0.0
            is IGIAuctionItem -> item.currentAuction?.price ?: item.startingPrice ?: 0.0
            is IGIRaffleItem -> item.entryFee ?: 0.0
            is IGIDiscountItem -> item.discountValue ?: 0.0
            else -> 0.0
        }
    }

    companion object {
        /**
         * Volatile, so a thread reading a non-null reference outside the lock sees the instance as
         * written by the thread that created it.
         */
        @Volatile
        private var instance: IGIManager? = null

        @JvmStatic
        fun getInstance(): IGIManager {
            // Fast path reads the volatile field without locking. The second null check inside the
            // lock stops two threads that both saw null from each building an instance.
            return instance ?: synchronized(this) {
                instance ?: IGIManager().also { instance = it }
            }
        }

        /**
         * Static entry point for message handling. It creates the singleton on first use, so it
         * works before any other call has obtained the instance. The map may be null and is passed
         * on unchanged.
         */
        fun shouldHandleRemoteMessage(data: Map<String, String>?): Boolean {
            return getInstance().shouldHandleRemoteMessage(data)
        }
    }
}
