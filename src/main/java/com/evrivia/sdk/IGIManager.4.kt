package com.evrivia.sdk

import kotlin.jvm.JvmOverloads

/*
 * Bid, raffle, discount and item-claiming entry points, each of which hands
 * its SDK call to launch().
 */
public class IGIManager {

    public fun maxBid(
        eventItemId: String,
        maxBidAmount: String,
        callback: IGIManagerCallback?,
    ): Unit =
        launch(callback) {
            // The amount is forwarded as the caller's string, with no parsing or range check here.
            sdk.maxBid(eventItemId, maxBidAmount)
        }

    /**
     * JvmOverloads makes Java overloads that drop only trailing defaults, in order, so a Java
     * caller who passes a callback must also pass pickupFromVenue.
     */
    @JvmOverloads
    public fun reservePriceBidOnItem(
        eventItemId: String,
        pickupFromVenue: Boolean = false,
        callback: IGIManagerCallback? = null,
    ): Unit =
        launch(callback) {
            sdk.reservePriceBid(
                eventItemId = eventItemId,
                pickupFromVenue = pickupFromVenue,
            )
        }

    @JvmOverloads
    public fun buyNowBidItem(
        eventItemId: String,
        pickupFromVenue: Boolean = false,
        callback: IGIManagerCallback? = null,
    ): Unit =
        launch(callback) {
            sdk.buyNowBidItem(
                eventItemId = eventItemId,
                pickupFromVenue = pickupFromVenue,
            )
        }

    @JvmOverloads
    public fun buyItem(
        eventItemId: String,
        sizeOption: String?,
        pickupFromVenue: Boolean = false,
        callback: IGIManagerCallback? = null,
    ): Unit =
        launch(callback) {
            sdk.buyItem(
                eventItemId = eventItemId,
                sizeOption = sizeOption,
                pickupFromVenue = pickupFromVenue,
            )
        }

    @JvmOverloads
    public fun joinRaffle(
        eventItemId: String,
        price: String,
        quantity: String,
        offerId: String? = null,
        referralCode: String? = null,
        pickupFromVenue: Boolean = false,
        callback: IGIManagerCallback? = null,
    ): Unit =
        launch(callback) {
            // Quantity falls back to 1 when the string is empty or not a whole number within Int
            // range: "3" gives 3, while "three" or "1.5" gives 1.
            sdk.raffleOnItem(
                eventItemId = eventItemId,
                quantity = quantity.toIntOrNull() ?: 1,
                referralCode = referralCode,
                offerId = offerId,
                pickupFromVenue = pickupFromVenue,
            )
        }

    public fun claimDiscount(
        eventItemId: String,
        callback: IGIManagerCallback?,
    ): Unit =
        launch(callback) {
            sdk.claimDiscount(eventItemId = eventItemId)
        }

    public fun claimUtility(
        eventItemId: String,
        skuId: String,
        callback: IGIManagerCallback?,
    ): Unit =
        launch(callback) {
            sdk.claimUtility(
                eventItemId = eventItemId,
                skuId = skuId,
            )
        }

    @JvmOverloads
    public fun getBids(
        eventItemId: String,
        limit: String? = null,
        callback: IGIManagerCallback? = null,
    ): Unit =
        launch(callback) {
            // A null limit is forwarded unchanged rather than replaced with a number.
            sdk.getBids(
                eventItemId = eventItemId,
                limit = limit,
            )
        }

    public fun reclaimEventItem(
        eventItemId: String,
        stripeToken: String,
        callback: IGIManagerCallback?,
    ): Unit =
        launch(callback) {
            // The stripeToken argument is passed as the SDK's stripeAcctToken parameter.
            sdk.reclaimEventItem(
                eventItemId = eventItemId,
                stripeAcctToken = stripeToken,
            )
        }
}
