package com.evrivia.sdk

import com.evrivia.sdk.data.model.IGIAddress
import java.util.Date

class IGIManager {
    /**
     * Redeem a request item.
     */
    fun redeemRequestItem(requestItemId: String, callback: IGIManagerCallback?) {
        // Every call here except currentUserShippingAddress runs through launch with a callback
        // that may be null.
        launch(callback) { getSdk().redeemRequestItem(requestItemId) }
    }

    /**
     * Get user account history.
     */
    fun getAccountHistory(callback: IGIManagerCallback?) {
        launch(callback) { getSdk().getAccountHistory() }
    }

    /**
     * Get current user's offers.
     */
    fun getUserOffers(callback: IGIManagerCallback?) {
        launch(callback) { getSdk().getUserOffers() }
    }

    /**
     * Offer an item for trade.
     */
    fun offerItemForTrade(
        eventItemId: String,
        itemType: String,
        skuId: String,
        offeredPrice: String,
        startAt: Date?,
        closesAt: Date,
        callback: IGIManagerCallback?
    ) {
        launch(callback) {
            // Named arguments keep the four String parameters from being swapped by position.
            // closesAt is required, while startAt may be null.
            getSdk().offerItemForTrade(
                eventItemId = eventItemId,
                itemType = itemType,
                skuId = skuId,
                offeredPrice = offeredPrice,
                startAt = startAt,
                closesAt = closesAt
            )
        }
    }

    /**
     * Update user shipping address.
     */
    fun updateUserShippingAddress(address: IGIAddress, callback: IGIManagerCallback?) {
        launch(callback) { getSdk().updateUserShippingAddress(address) }
    }

    /**
     * Current user's shipping address, or null when there is no current user.
     */
    fun currentUserShippingAddress(): IGIAddress? = getCurrentUser()?.shippingAddress

    /**
     * Resolve city and state from postal code.
     */
    fun getCityAndState(postalCode: String, callback: IGIManagerCallback?) {
        launch(callback) { getSdk().getCityAndState(postalCode) }
    }

    /**
     * Autocomplete addresses.
     */
    fun getAddressSuggestions(text: String, callback: IGIManagerCallback?) {
        launch(callback) { getSdk().getAddressSuggestions(text) }
    }

    /**
     * Get Stripe vendor requirements, read from the Stripe seller status.
     */
    fun getStripeVendorRequirements(callback: IGIManagerCallback?) {
        // This delivers the same result as getStripeSellerStatus; callers read the vendor
        // requirements from that seller status.
        launch(callback) { getSdk().getStripeSellerStatus() }
    }

    /**
     * Get Stripe seller status.
     */
    fun getStripeSellerStatus(callback: IGIManagerCallback?) {
        launch(callback) { getSdk().getStripeSellerStatus() }
    }

    /**
     * Create Stripe ephemeral key for customer.
     */
    @JvmOverloads
    fun createStripeEphemeralKey(
        apiVersion: String = "2024-06-20",
        callback: IGIManagerCallback? = null
    ) {
        // Through @JvmOverloads, Java callers get no-argument, apiVersion-only and full overloads.
        // A Java caller that wants a callback must also pass apiVersion.
        launch(callback) { getSdk().createStripeEphemeralKey(apiVersion) }
    }

    /**
     * Create Stripe setup intent.
     */
    fun createStripeSetupIntent(callback: IGIManagerCallback?) {
        launch(callback) { getSdk().createStripeSetupIntent() }
    }
}
