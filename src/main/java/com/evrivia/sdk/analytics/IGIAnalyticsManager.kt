/*
 * Routes SDK analytics calls to a single replaceable IGIAnalyticsListener, and with no listener
 * set each call does nothing, so calls made before setListener are dropped, not queued. Most
 * methods pass their arguments straight through, trackEvent fills in a user_id attribute from the
 * context, and two overloads flatten IGIEvent and IGIItem models into the listener's plain fields.
 */
package com.evrivia.sdk.analytics

import com.evrivia.sdk.config.IGIContext
import com.evrivia.sdk.data.model.IGIAuctionItem
import com.evrivia.sdk.data.model.IGIBidItem
import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIDiscountItem
import com.evrivia.sdk.data.model.IGIEvent
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIRaffleItem

class IGIAnalyticsManager(private val context: IGIContext) {

    private companion object {
        const val USER_ID_KEY = "user_id"
    }

    /**
     * Volatile so that a listener set on one thread is seen by calls on another; passing null to
     * setListener turns tracking off for later calls.
     */
    @Volatile
    private var listener: IGIAnalyticsListener? = null

    fun setListener(listener: IGIAnalyticsListener?) {
        this.listener = listener
    }

    /**
     * A user_id supplied by the caller wins; otherwise Map.plus builds a new map with the current
     * id, leaving the caller's map untouched. For example, mapOf("screen" to "home") with user id
     * "42" arrives as screen=home, user_id=42, and with no user as user_id="".
     */
    fun trackEvent(eventName: String, attributes: Map<String, Any> = emptyMap()) {
        val merged = if (attributes.containsKey(USER_ID_KEY)) attributes
        else attributes + (USER_ID_KEY to currentUserId())
        listener?.trackEvent(eventName, merged)
    }

    private fun currentUserId(): String = context.currentUser.value?.id.orEmpty()

    /**
     * Unlike trackEvent, this and the other typed calls add no user id; userId is forwarded
     * exactly as given.
     */
    fun trackPurchase(
        transactionId: String,
        userId: String,
        itemId: String,
        itemName: String,
        itemCategory: String,
        price: Double,
        quantity: Int,
        total: Double,
        currencyCode: String
    ) {
        listener?.trackPurchase(
            transactionId, userId, itemId, itemName, itemCategory,
            price, quantity, total, currencyCode
        )
    }

    fun trackBid(
        transactionId: String,
        userId: String,
        itemId: String,
        itemName: String,
        itemCategory: String,
        price: Double,
        quantity: Int,
        total: Double,
        currencyCode: String,
        bidType: String
    ) {
        listener?.trackBid(
            transactionId, userId, itemId, itemName, itemCategory,
            price, quantity, total, currencyCode, bidType
        )
    }

    fun trackPromotion(
        transactionId: String,
        userId: String,
        itemId: String,
        itemName: String,
        itemCategory: String,
        price: Double,
        quantity: Int,
        total: Double,
        currencyCode: String
    ) {
        listener?.trackPromotion(
            transactionId, userId, itemId, itemName, itemCategory,
            price, quantity, total, currencyCode
        )
    }

    fun trackAddPayment(userId: String) {
        listener?.trackAddPayment(userId)
    }

    fun trackAddShipping(userId: String) {
        listener?.trackAddShipping(userId)
    }

    fun trackItemListSelection(itemId: String, itemName: String, itemCategory: String) {
        listener?.trackItemListSelection(itemId, itemName, itemCategory)
    }

    fun trackItemSelection(itemId: String, itemName: String, itemCategory: String, price: Double) {
        listener?.trackItemSelection(itemId, itemName, itemCategory, price)
    }

    /**
     * The event id is turned into text with toString, and the category is always the literal
     * "Collection".
     */
    fun trackItemListSelection(event: IGIEvent) {
        listener?.trackItemListSelection(
            itemId = event.id.toString(),
            itemName = event.title,
            itemCategory = "Collection"
        )
    }

    fun trackItemSelection(item: IGIItem) {
        // Each subtype supplies its own price field, and a missing value or an unlisted subtype
        // gives 0.0; for example, an IGIBidItem with no currentBid reports 0.0.
        val price: Double = when (item) {
            is IGIBuyItem -> item.price ?: 0.0
            is IGIBidItem -> item.currentBid?.price ?: 0.0
            is IGIAuctionItem -> item.currentAuction?.price ?: 0.0
            is IGIRaffleItem -> item.entryFee ?: 0.0
            is IGIDiscountItem -> item.discountValue ?: 0.0
            else -> 0.0
        }
        // Points items report their points value instead of a price
        val finalPrice = if (item.isPointsPurchaseItem) (item.pointsValue?.toDouble() ?: 0.0) else price
        // A points item with pointsValue 500 reports 500.0 whatever its subtype price; a missing
        // skuId or category is sent as an empty string.
        listener?.trackItemSelection(
            itemId = item.skuId ?: "",
            itemName = item.title,
            itemCategory = item.category ?: "",
            price = finalPrice
        )
    }
}
