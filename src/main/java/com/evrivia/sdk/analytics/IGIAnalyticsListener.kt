/*
 * Declares the callbacks a host app implements to receive analytics: typed e-commerce calls
 * carrying transaction, item and amount fields, a few single-purpose calls, and a generic
 * name-plus-attributes call. IGIAnalyticsManager forwards its calls to the one implementation
 * registered with it.
 */
package com.evrivia.sdk.analytics

interface IGIAnalyticsListener {
    // E-commerce events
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
    )

    /**
     * Takes the same fields as trackPurchase plus bidType, a free-form string that this interface
     * does not restrict.
     */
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
    )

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
    )

    fun trackAddPayment(userId: String)
    fun trackAddShipping(userId: String)
    fun trackItemListSelection(itemId: String, itemName: String, itemCategory: String)
    fun trackItemSelection(itemId: String, itemName: String, itemCategory: String, price: Double)

    // Generic events
    fun trackEvent(eventName: String, attributes: Map<String, Any>)
}
