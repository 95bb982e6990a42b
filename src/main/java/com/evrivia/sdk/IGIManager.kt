package com.evrivia.sdk

import android.content.Context
import com.evrivia.sdk.analytics.IGIAnalyticsListener
import com.evrivia.sdk.config.IGIEnvironment
import com.evrivia.sdk.data.model.IGIAddress
import com.evrivia.sdk.data.model.IGIAuctionItem
import com.evrivia.sdk.data.model.IGIBidItem
import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIDiscountItem
import com.evrivia.sdk.data.model.IGIEvent
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIRaffleItem
import com.evrivia.sdk.data.model.IGIUser
import com.evrivia.sdk.internal.IGISdkContainer
import com.evrivia.sdk.privacy.IGIPrivacyStatus
import com.evrivia.sdk.realtime.IGIPusherClient
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class IGIManager private constructor() {
    @Volatile
    private var applicationContext: Context? = null
    /**
     * SupervisorJob keeps one failed call from cancelling the others. Main.immediate delivers
     * callbacks on the main thread, without re-dispatch when already there.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Throws IllegalStateException until initialize has run, so every member that goes through sdk
     * or pusher does too.
     */
    private val container: IGISdkContainer
        get() {
            val ctx = applicationContext
                ?: error("IGIManager not initialized. Call IGIManager.getInstance().initialize(apiKey, sdkMode, subDomain, context) first.")
            return IGISdkContainer.get(ctx)
        }

    val sdk: IGISdk get() = container.sdk

    val pusher: IGIPusherClient get() = container.pusherClient

    /**
     * Unlike sdk, this returns null instead of throwing when not yet initialized.
     */
    val currentUser: IGIUser?
        get() = applicationContext?.let { IGISdkContainer.get(it).sdk.currentUser.value }

    // Runs the block on the manager's scope and reports its result or failure to the callback.
    private fun launch(callback: IGIManagerCallback?, block: suspend () -> Any?) {
        scope.launch {
            // Exactly one side reaches the callback: (value, null) on success, (null, error) on
            // failure. A call that returns null reports (null, null).
            val result = runCatching { block() }
            callback?.responseReceived(result.getOrNull(), result.exceptionOrNull())
        }
    }

    /**
     * Convenience: takes the string SDK mode (IGIManager.IGI_SDK_*_MODE). [hereApiKey] enables
     * address suggestions.
     */
    @JvmOverloads
    fun initialize(apiKey: String, sdkMode: String, subDomain: String, context: Context, callback: IGIManagerCallback? = null, hereApiKey: String = "") {
        // A mode string that fromModeId rejects goes to the callback instead of being thrown.
        runCatching { initialize(apiKey, IGIEnvironment.fromModeId(sdkMode), subDomain, context, callback, hereApiKey) }
            .onFailure { callback?.responseReceived(null, it) }
    }

    @JvmOverloads
    fun initialize(apiKey: String, environment: IGIEnvironment, subDomain: String, context: Context, callback: IGIManagerCallback? = null, hereApiKey: String = "") {
        // Double-checked set: only the first call's context is kept, and later calls with another
        // context reuse it. The application context is stored so an Activity passed in is not
        // retained.
        if (applicationContext == null) synchronized(this) {
            if (applicationContext == null) applicationContext = context.applicationContext
        }
        // The context is set above, so container resolves here. Success is reported as (null,
        // null).
        runCatching {
            sdk.initialize(apiKey, environment, subDomain, hereApiKey)
            callback?.responseReceived(null, null)
        }.onFailure { callback?.responseReceived(null, it) }
    }

    fun canLogin(): Boolean = sdk.canLogin()

    fun logOut() = sdk.logOut()

    fun setDeviceToken(fcmToken: String) = sdk.setDeviceToken(fcmToken)

    fun updateDeviceToken(fcmToken: String, callback: IGIManagerCallback?) =
        launch(callback) { sdk.setDeviceToken(fcmToken) }

    /** The app's privacy choices for this device. */
    var privacyStatus: IGIPrivacyStatus
        get() = sdk.privacyStatus
        set(status) { sdk.privacyStatus = status }

    /**
     * Routes an FCM data-message to the SDK.
     */
    fun handleRemoteMessage(data: Map<String, String>?): Boolean = sdk.handleRemoteMessage(data)

    /**
     * Checks whether [data] should be handled.
     */
    fun shouldHandleRemoteMessage(data: Map<String, String>?): Boolean = sdk.shouldHandleRemoteMessage(data)

    fun getCompanySettings(callback: IGIManagerCallback?) =
        launch(callback) { sdk.getCompanySettings() }

    fun login(email: String, password: String, callback: IGIManagerCallback?) =
        launch(callback) { sdk.login(email, password) }

    /** [dateOfBirth] as a JVM/Java [Date]. */
    @JvmOverloads
    fun signUp(
        firstName: String,
        lastName: String,
        dateOfBirth: Date,
        email: String,
        password: String,
        referralCode: String? = null,
        callback: IGIManagerCallback? = null,
    ) = launch(callback) {
        sdk.signUp(
            firstName = firstName, lastName = lastName, email = email, password = password,
            dateOfBirth = dateOfBirth, referralCode = referralCode,
        )
    }

    fun loginWithFirebase(firebaseToken: String, callback: IGIManagerCallback?) =
        launch(callback) { sdk.loginWithFirebase(firebaseToken) }

    fun loginWithTicketmaster(accountId: String, customerId: String, callback: IGIManagerCallback?) =
        launch(callback) { sdk.loginWithTicketmaster(accountId, customerId) }

    /** Legacy alias. */
    @Deprecated("Renamed — the legacy spelling 'TickerMaster' was a typo.", ReplaceWith("loginWithTicketmaster(accountId, customerId, callback)"))
    fun loginWithTickerMaster(accountId: String, customerId: String, callback: IGIManagerCallback?) =
        loginWithTicketmaster(accountId, customerId, callback)

    // Every public method hands its SDK call to launch together with the caller's callback, and the
    // callback may be null.
    /**
     * Starts a user session with the provided details.
     * @param firstName The first name of the user.
     * @param lastName The last name of the user.
     * @param email The email address of the user.
     * @param dateOfBirth The date of birth of the user.
     * @param phoneNumber An optional phone number of the user.
     * @param callback Optional callback for handling success or exception outcomes asynchronously.
     */
    @JvmOverloads
    fun startUserSession(
        firstName: String,
        lastName: String,
        email: String,
        dateOfBirth: Date,
        phoneNumber: String? = null,
        callback: IGIManagerCallback? = null
    ) {
        // Because of @JvmOverloads, Java callers also get four- and five-argument forms. Omitted
        // trailing arguments take their defaults, so phoneNumber and callback are then null.
        launch(callback) {
            sdk.startUserSession(firstName, lastName, email, dateOfBirth, phoneNumber)
        }
    }

    /**
     * Requests a password reset for the given email.
     * @param email The email address of the user.
     * @param callback The callback invoked on success or exception.
     */
    fun requestPasswordReset(
        email: String,
        callback: IGIManagerCallback?
    ) {
        launch(callback) {
            sdk.requestPasswordReset(email)
        }
    }

    /**
     * Requests a password reset for the provided email (alias for requestPasswordReset).
     */
    fun requestPasswordResetForEmail(
        email: String,
        callback: IGIManagerCallback?
    ) {
        // This delegates instead of calling launch itself, so both names always share one request
        // path.
        requestPasswordReset(email, callback)
    }

    /**
     * Deletes the current user's account.
     *
     * @param callback The callback invoked on success or exception.
     */
    fun deleteAccount(callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.deleteAccount()
        }
    }

    /**
     * Fetches the current user profile.
     * @param callback The callback invoked on success or exception.
     */
    fun getUserProfile(callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.getUserProfile()
        }
    }

    /**
     * Updates the current user's profile.
     * @param firstName The new first name of the user.
     * @param lastName The new last name of the user.
     * @param dateOfBirth The new date of birth of the user.
     * @param photoUrl The new photo URL of the user.
     * @param phoneNumber The new phone number of the user.
     * @param callback The callback invoked on success or exception.
     */
    fun updateUserProfile(firstName: String, lastName: String, dateOfBirth: Date, photoUrl: String?, phoneNumber: String?, callback: IGIManagerCallback?) {
        launch(callback) {
            // The SDK call takes photoUrl first, unlike this method's own parameter order, so keep
            // the arguments matched by position when either signature changes.
            sdk.updateUserProfile(photoUrl, firstName, lastName, dateOfBirth, phoneNumber)
        }
    }

    /**
     * Fetches all events matching the given isOnsite filter.
     * @param isOnsite The `isOnsite` filter to apply, or `null`.
     * @param includeClosed Whether closed events should be included.
     * @param callback Callback invoked on success or exception.
     */
    @JvmOverloads
    fun getAllEvents(
        isOnsite: Boolean? = null,
        includeClosed: Boolean = false,
        callback: IGIManagerCallback? = null
    ) {
        // Java callers get getAllEvents() with no arguments, which passes a null isOnsite and
        // leaves closed events out. One- and two-argument forms are generated too.
        launch(callback) {
            sdk.getAllEvents(isOnsite, includeClosed)
        }
    }

    /**
     * Fetches all items for a specific event.
     * @param eventId The ID of the event to fetch items for.
     * @param pageNo The page number for pagination.
     * @param perPage The number of items per page.
     * @param callback Callback invoked on success or exception.
     */
    fun getAllItemsForEvent(
        eventId: String,
        pageNo: Int,
        perPage: Int,
        callback: IGIManagerCallback?
    ) {
        launch(callback) {
            // This is the same SDK call as getItemsForEvent but without an item type, so results
            // are not filtered by type.
            sdk.getItemsForEvent(eventId, pageNo, perPage)
        }
    }

    /**
     * Fetches items for a specific event with optional type filtering.
     * @param eventId The ID of the event to fetch items for.
     * @param itemTypeId Optional item type ID to filter results.
     * @param pageNo The page number for pagination.
     * @param perPage The number of items per page.
     * @param callback Callback invoked on success or exception.
     */
    fun getItemsForEvent(
        eventId: String,
        itemTypeId: String?,
        pageNo: Int,
        perPage: Int,
        callback: IGIManagerCallback?
    ) {
        launch(callback) {
            // itemTypeId goes last here, after the paging values, even though it comes second in
            // this method's parameters.
            sdk.getItemsForEvent(eventId, pageNo, perPage, itemTypeId)
        }
    }

    /**
     * Fetches detailed information for a specific event item.
     * @param eventItemId The ID of the event item.
     * @param itemTypeId The ID of the item type.
     * @param callback Callback invoked with the detail or an error.
     */
    fun getItemDetail(
        eventItemId: String,
        itemTypeId: String,
        callback: IGIManagerCallback?
    ) {
        launch(callback) {
            sdk.getItemDetail(eventItemId, itemTypeId)
        }
    }

    /**
     * Fetches all filters for a specific event.
     * @param eventId The ID of the event to fetch filters for.
     * @param callback Callback invoked on success or exception.
     */
    fun getEventFilters(
        eventId: String,
        callback: IGIManagerCallback?
    ) {
        launch(callback) {
            sdk.getEventFilters(eventId)
        }
    }

    /**
     * Loads all filters for a specific event (alias for getEventFilters).
     * @param eventId The ID of the event to fetch filters for.
     * @param callback Callback invoked on success or exception.
     */
    fun loadFilters(
        eventId: String,
        callback: IGIManagerCallback?
    ) {
        // This delegates to getEventFilters, so changes there apply to both names.
        getEventFilters(eventId, callback)
    }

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

    // Bid, raffle, discount and item-claiming entry points, each of which hands
    // its SDK call to launch().
    fun maxBid(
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
    fun reservePriceBidOnItem(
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
    fun buyNowBidItem(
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
    fun buyItem(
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
    fun joinRaffle(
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

    fun claimDiscount(
        eventItemId: String,
        callback: IGIManagerCallback?,
    ): Unit =
        launch(callback) {
            sdk.claimDiscount(eventItemId = eventItemId)
        }

    fun claimUtility(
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
    fun getBids(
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

    fun reclaimEventItem(
        eventItemId: String,
        stripeToken: String,
        callback: IGIManagerCallback?,
    ): Unit =
        launch(callback) {
            sdk.reclaimEventItem(
                eventItemId = eventItemId,
                stripeToken = stripeToken,
            )
        }

    // Each method here hands one sdk call to launch along with the caller's callback, which may be
    // null.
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

    /**
     * Redeem a request item.
     */
    fun redeemRequestItem(requestItemId: String, callback: IGIManagerCallback?) {
        // Every call here except currentUserShippingAddress runs through launch with a callback
        // that may be null.
        launch(callback) { sdk.redeemRequestItem(requestItemId) }
    }

    /**
     * Get user account history.
     */
    fun getAccountHistory(callback: IGIManagerCallback?) {
        launch(callback) { sdk.getAccountHistory() }
    }

    /**
     * Get current user's offers.
     */
    fun getUserOffers(callback: IGIManagerCallback?) {
        launch(callback) { sdk.getUserOffers() }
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
            sdk.offerItemForTrade(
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
        launch(callback) { sdk.updateUserShippingAddress(address) }
    }

    /**
     * Current user's shipping address, or null when there is no current user.
     */
    fun currentUserShippingAddress(): IGIAddress? = currentUser?.shippingAddress

    /**
     * Resolve city and state from postal code.
     */
    fun getCityAndState(postalCode: String, callback: IGIManagerCallback?) {
        launch(callback) { sdk.getCityAndState(postalCode) }
    }

    /**
     * Autocomplete addresses.
     */
    fun getAddressSuggestions(text: String, callback: IGIManagerCallback?) {
        launch(callback) { sdk.getAddressSuggestions(text) }
    }

    /**
     * Get Stripe vendor requirements, read from the Stripe seller status.
     */
    fun getStripeVendorRequirements(callback: IGIManagerCallback?) {
        // This delivers the same result as getStripeSellerStatus; callers read the vendor
        // requirements from that seller status.
        launch(callback) { sdk.getStripeSellerStatus() }
    }

    /**
     * Get Stripe seller status.
     */
    fun getStripeSellerStatus(callback: IGIManagerCallback?) {
        launch(callback) { sdk.getStripeSellerStatus() }
    }

    /**
     * Create Stripe ephemeral key for customer.
     */
    @JvmOverloads
    fun createStripeEphemeralKey(
        apiVersion: String = DEFAULT_STRIPE_API_VERSION,
        callback: IGIManagerCallback? = null
    ) {
        // Through @JvmOverloads, Java callers get no-argument, apiVersion-only and full overloads.
        // A Java caller that wants a callback must also pass apiVersion.
        launch(callback) { sdk.createStripeEphemeralKey(apiVersion) }
    }

    /**
     * Create Stripe setup intent.
     */
    fun createStripeSetupIntent(callback: IGIManagerCallback?) {
        launch(callback) { sdk.createStripeSetupIntent() }
    }

    // Each callback method passes exactly one sdk call to launch together with the caller's callback,
    // which may be null; arguments go through unchanged.
    // ============================================
    // CALLBACK API
    // ============================================

    /**
     * Add a Stripe card to the user's account
     */
    fun addStripeCard(stripeToken: String, callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.addStripeCard(stripeToken)
        }
    }

    /**
     * Get Stripe embedded seller onboarding URL
     */
    fun stripeEmbeddedSellerOnboardingURL(returnUrl: String, callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.stripeEmbeddedSellerOnboardingURL(returnUrl)
        }
    }

    /**
     * Get user's credit balance
     */
    fun getUserCreditBalance(callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.getUserCreditBalance()
        }
    }

    /**
     * Get user's total points
     */
    fun getUserTotalPoints(callback: IGIManagerCallback?) {
        // This makes the same sdk call as getUserLoyaltyPoints, so both methods return the same
        // value.
        launch(callback) {
            sdk.getUserLoyaltyPoints()
        }
    }

    /**
     * Get user's loyalty points
     */
    fun getUserLoyaltyPoints(callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.getUserLoyaltyPoints()
        }
    }

    /**
     * Get loyalty configuration
     */
    fun getLoyaltyConfig(callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.getLoyaltyConfig()
        }
    }

    /**
     * Redeem NFT points
     */
    fun redeemNftPoints(requestId: String, callback: IGIManagerCallback?) {
        launch(callback) {
             // requestId is forwarded as is, with no empty or duplicate check at this level.
             sdk.redeemNftPoints(requestId)
        }
    }

    /**
     * Get marketplace items
     */
    fun getMarketplaceItemsWithCallback(pageNo: Int, perPage: Int, callback: IGIManagerCallback?) {
        launch(callback) {
            // pageNo and perPage are not range-checked here; zero or negative values go to the sdk
            // as given.
            sdk.getMarketplaceItems(pageNo, perPage)
        }
    }

    /**
     * Get digital collectibles
     */
    fun getDigitalCollectiblesWithCallback(pageNo: Int, perPage: Int, callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.getDigitalCollectibles(pageNo, perPage)
        }
    }

    /**
     * Get my digital items
     */
    fun getMyDigitalItemsWithCallback(callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.getMyDigitalItems()
        }
    }

    /**
     * Check if user is owner of digital asset
     */
    fun isOwnerOfDigitalAssetWithSkuId(skuId: String, callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.isOwnerOfDigitalAsset(skuId)
        }
    }

    /**
     * Get leaderboard
     */
    fun getLeaderboard(callback: IGIManagerCallback?) {
        launch(callback) {
            sdk.getLeaderboard()
        }
    }

    // ==================== TRANSACTION METHODS ====================

    @JvmOverloads
    fun getRecentTransactionsWithCallback(limit: Int = 10, callback: IGIManagerCallback? = null) {
        launch(callback) { sdk.getRecentTransactions(limit) }
    }

    /**
     * Java sees overloads that drop only trailing parameters, so a Java caller who wants the
     * callback must pass all three ids and the limit, nulls included.
     */
    @JvmOverloads
    fun getTransactionHistoryWithItemId(
        itemId: String? = null,
        digitalItemId: String? = null,
        skuId: String? = null,
        limit: Long = 50L,
        callback: IGIManagerCallback? = null
    ) {
        launch(callback) { sdk.getTransactionHistory(itemId, digitalItemId, skuId, limit) }
    }

    // ==================== MYSTERY BOX METHODS ====================

    fun shipMysteryBox(requestId: String, callback: IGIManagerCallback?) {
        launch(callback) { sdk.shipMysteryBox(requestId) }
    }

    fun instantShipSurprise(requestId: String, callback: IGIManagerCallback?) {
        // Alias: same request and callback as shipMysteryBox.
        shipMysteryBox(requestId, callback)
    }

    fun revealMysteryBox(requestId: String, callback: IGIManagerCallback?) {
        launch(callback) { sdk.revealMysteryBox(requestId) }
    }

    fun instantRevealNow(requestId: String, callback: IGIManagerCallback?) {
        // Alias for revealMysteryBox; nothing extra happens.
        revealMysteryBox(requestId, callback)
    }

    fun buyBackMysteryBox(requestId: String, callback: IGIManagerCallback?) {
        launch(callback) { sdk.buyBackMysteryBox(requestId) }
    }

    // ==================== VERIFICATION METHODS ====================

    fun verifyAuthenticity(code: String, callback: IGIManagerCallback?) {
        launch(callback) { sdk.verifyAuthenticity(code) }
    }

    fun certificateVerification(certificateCode: String, callback: IGIManagerCallback?) {
        // Alias for verifyAuthenticity; the certificate code is passed through unchanged.
        verifyAuthenticity(certificateCode, callback)
    }

    // ==================== SUPPORT METHODS ====================

    @JvmOverloads
    fun reportIssue(
        source: String,
        sourceId: String,
        issueType: String,
        description: String,
        callback: IGIManagerCallback? = null
    ) {
        launch(callback) { sdk.reportIssue(source, sourceId, issueType, description) }
    }

    // Forwards to reportIssue as a general issue; requestId is not used.
    fun zendeskRequest(
        sourceId: String,
        message: String,
        requestId: String?,
        callback: IGIManagerCallback?
    ) {
        // The source is always "event_item" and the type always "General", whatever sourceId
        // refers to.
        reportIssue("event_item", sourceId, "General", message, callback)
    }

    // ==================== ADS METHODS ====================

    fun getAds(callback: IGIManagerCallback?) {
        launch(callback) { sdk.getAds() }
    }

    // ==================== NOTIFICATION METHODS ====================

    fun enablePushNotifications(enabled: Boolean, callback: IGIManagerCallback?) {
        launch(callback) { sdk.enablePushNotifications(enabled) }
    }

    fun enableEmailNotifications(enabled: Boolean, callback: IGIManagerCallback?) {
        launch(callback) { sdk.enableEmailNotifications(enabled) }
    }

    // ==================== ANALYTICS METHODS ====================

    fun setAnalyticsListener(listener: IGIAnalyticsListener?) {
        // Runs directly on the caller's thread rather than through launch, so no callback reports
        // the outcome.
        sdk.setAnalyticsListener(listener)
    }

    @JvmOverloads
    fun trackEvent(eventName: String, attributes: Map<String, Any> = emptyMap()) {
        // Also called directly rather than launched; with no attributes given, an empty map is
        // sent.
        sdk.analyticsManager.trackEvent(eventName, attributes)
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
            itemCategory = item.category ?: "",
            quantity = 1,
            price = itemPrice,
            total = itemPrice,
            currencyCode = ANALYTICS_DEFAULT_CURRENCY,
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
            itemCategory = item.category ?: "",
            quantity = 1,
            price = itemPrice,
            total = itemPrice,
            currencyCode = ANALYTICS_DEFAULT_CURRENCY,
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
            itemCategory = item.category ?: "",
            quantity = 1,
            price = itemPrice,
            total = itemPrice,
            currencyCode = ANALYTICS_DEFAULT_CURRENCY,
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
        @JvmField
        val IGI_SDK_DEV_MODE: String = IGIEnvironment.DEVELOPMENT.modeId

        @JvmField
        val IGI_SDK_SANDBOX_MODE: String = IGIEnvironment.SANDBOX.modeId

        @JvmField
        val IGI_SDK_PRODUCTION_MODE: String = IGIEnvironment.PRODUCTION.modeId

        const val DEFAULT_STRIPE_API_VERSION = "2024-06-20"
        const val ANALYTICS_DEFAULT_CURRENCY = "USD"

        @Volatile
        private var instance: IGIManager? = null

        // Lazily created singleton, guarded by double-checked locking.
        @JvmStatic
        fun getInstance(): IGIManager =
            instance ?: synchronized(this) {
                instance ?: IGIManager().also { instance = it }
            }

        // Static entry point. It still throws if initialize has not been called.
        fun shouldHandleRemoteMessage(data: Map<String, String>?): Boolean =
            getInstance().shouldHandleRemoteMessage(data)
    }
}
