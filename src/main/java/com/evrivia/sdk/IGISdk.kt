/*
 * Acts as the public entry point of the SDK. A host app obtains it through getInstance, calls
 * initialize with its keys and environment, and then calls suspend methods that each delegate to
 * one injected repository. Most user actions follow the same path: the repository call runs first,
 * and only if it returns normally is a matching analytics event sent, so a thrown exception skips
 * the event and reaches the caller. Shared state lives outside this class, in the context
 * (configuration and the cached current user), the token stores and the privacy store; this class
 * only reads or replaces it. Background work (the start-up settings fetch and device token
 * uploads) runs on a private IO scope, where failures are logged or ignored rather than thrown.
 */
package com.evrivia.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.evrivia.sdk.analytics.IGIAnalyticsEvents
import com.evrivia.sdk.analytics.IGIAnalyticsListener
import com.evrivia.sdk.analytics.IGIAnalyticsManager
import com.evrivia.sdk.auction.IGIAuctionRepository
import com.evrivia.sdk.auth.IGIAuthRepository
import com.evrivia.sdk.auth.IGIDeviceTokenStore
import com.evrivia.sdk.auth.IGITokenStore
import com.evrivia.sdk.company.IGICompanyRepository
import com.evrivia.sdk.config.IGIContext
import com.evrivia.sdk.config.IGIEnvironment
import com.evrivia.sdk.content.IGIContentRepository
import com.evrivia.sdk.data.model.IGIAddress
import com.evrivia.sdk.data.model.IGIAddressSuggestion
import com.evrivia.sdk.data.model.IGIAdvertisement
import com.evrivia.sdk.data.model.IGIBid
import com.evrivia.sdk.data.model.IGICityAndState
import com.evrivia.sdk.data.model.IGICompanySettings
import com.evrivia.sdk.data.model.IGIEvent
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGILeaderboardUser
import com.evrivia.sdk.data.model.IGILoyaltyConfig
import com.evrivia.sdk.data.model.IGILoyaltyPoints
import com.evrivia.sdk.data.model.IGIMysteryComponent
import com.evrivia.sdk.data.model.IGIPagedResult
import com.evrivia.sdk.data.model.IGIRequestItem
import com.evrivia.sdk.data.model.IGIStripeEmbeddedOnboarding
import com.evrivia.sdk.data.model.IGIStripeEphemeralKey
import com.evrivia.sdk.data.model.IGIStripeSellerStatus
import com.evrivia.sdk.data.model.IGIStripeSetupIntent
import com.evrivia.sdk.data.model.IGITransaction
import com.evrivia.sdk.data.model.IGIUser
import com.evrivia.sdk.data.model.IGIUserCreditBalance
import com.evrivia.sdk.internal.IGISdkContainer
import com.evrivia.sdk.loyalty.IGILoyaltyRepository
import com.evrivia.sdk.marketplace.IGIMarketplaceRepository
import com.evrivia.sdk.misc.IGIMiscRepository
import com.evrivia.sdk.mysteryBox.IGIMysteryBoxRepository
import com.evrivia.sdk.privacy.IGIPrivacyStatus
import com.evrivia.sdk.privacy.IGIPrivacyStore
import com.evrivia.sdk.purchase.IGIPurchaseRepository
import com.evrivia.sdk.push.IGIPushNotificationHandler
import com.evrivia.sdk.push.IGIPushPayload
import com.evrivia.sdk.shipping.IGIShippingRepository
import com.evrivia.sdk.stripe.IGIStripeRepository
import com.evrivia.sdk.stripe.SetDefaultCardResult
import com.evrivia.sdk.userContent.IGIUserContentRepository
import com.evrivia.sdk.wishlist.IGIWishlistRepository
import com.stripe.android.PaymentConfiguration
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

/**
 * The constructor is internal, so code outside the module reaches this class only through
 * getInstance, which returns the sdk property of the container. Every collaborator is injected, so
 * the only state this class holds itself is the init scope and the observer flag.
 */
class IGISdk internal constructor(
    private val context: IGIContext,
    private val tokenStore: IGITokenStore,
    private val deviceTokenStore: IGIDeviceTokenStore,
    private val analytics: IGIAnalyticsManager,
    internal val authRepository: IGIAuthRepository,
    private val contentRepository: IGIContentRepository,
    private val auctionRepository: IGIAuctionRepository,
    private val purchaseRepository: IGIPurchaseRepository,
    private val wishlistRepository: IGIWishlistRepository,
    private val userContentRepository: IGIUserContentRepository,
    private val shippingRepository: IGIShippingRepository,
    private val stripeRepository: IGIStripeRepository,
    private val marketplaceRepository: IGIMarketplaceRepository,
    private val mysteryBoxRepository: IGIMysteryBoxRepository,
    private val loyaltyRepository: IGILoyaltyRepository,
    private val companyRepository: IGICompanyRepository,
    private val miscRepository: IGIMiscRepository,
    private val pushHandler: IGIPushNotificationHandler,
    private val privacyStore: IGIPrivacyStore
) {
    /**
     * Scope for fire-and-forget work started by initialize, the lifecycle observer and
     * setDeviceToken. The SupervisorJob keeps one failed child from cancelling the scope, so a
     * failed settings fetch does not stop later token uploads. Dispatchers.IO keeps that work off
     * the caller's thread.
     */
    private val initScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The first call to attachDeviceTokenLifecycleObserver sets this flag, and nothing clears it,
     * so repeated initialize calls register the lifecycle observer at most once. The flag is set
     * before registration is attempted, so a registration that fails is not retried.
     */
    private var deviceTokenObserverAttached: Boolean = false

    /**
     * Each read goes through to the context, which owns the flow; enablePushNotifications,
     * enableEmailNotifications and updateUserShippingAddress replace its value through
     * setCurrentUser.
     */
    val currentUser: StateFlow<IGIUser?> get() = context.currentUser

    val analyticsManager: IGIAnalyticsManager get() = analytics

    /**
     * Exposed straight from the push handler; consumePendingPushNotification is the call in this
     * class that asks the handler to clear it.
     */
    val pendingPushNotification: StateFlow<IGIPushPayload?> get() = pushHandler.pendingNotification

    /**
     * This class keeps no copy: each get reads the privacy store and each set writes to it, so
     * other holders of the same store see the same value.
     */
    var privacyStatus: IGIPrivacyStatus
        get() = privacyStore.status
        set(value) {
            privacyStore.status = value
        }

    /**
     * Must run before the network methods, because it is the only place in this class that gives
     * the context its API key, environment and sub-domain. Calling it again reconfigures the
     * context and repeats the start-up event and settings fetch, but deviceTokenObserverAttached
     * keeps the lifecycle observer single.
     */
    fun initialize(
        apiKey: String,
        environment: IGIEnvironment,
        subDomain: String,
        hereApiKey: String = ""
    ) {
        // Configuration comes first, so the token migration, settings fetch and token uploads that
        // follow all run after the context holds the new values.
        context.configure(
            apiKey = apiKey,
            environment = environment,
            subDomain = subDomain,
            hereApiKey = hereApiKey
        )
        // Runs synchronously on the caller's thread, so the migration is done before initialize
        // returns and before canLogin or an authenticated call reads the token store.
        tokenStore.migrateLegacyTokenIfPresent()
        // Sets the push-channel key from the chosen environment. configurePusherKey can override
        // it later, but a later initialize call resets it to the environment's key.
        context.setPusherKey(environment.pusherAppKey)
        analytics.trackEvent(IGIAnalyticsEvents.SDK_INITIALIZED)
        // Fetch company settings once at init. Fire-and-forget — a failure
        // is only logged.
        initScope.launch {
            // Unlike getCompanySettings, this fetch tracks no COMPANY_SETTINGS_FETCHED event and
            // discards the result here. Catching Throwable keeps any failure inside this coroutine
            // instead of letting it reach the scope.
            try {
                companyRepository.getCompanySettings()
            } catch (t: Throwable) {
                Log.w(TAG, "Company settings fetch at init failed", t)
            }
        }
        // Re-upload the device push token on every foreground.
        attachDeviceTokenLifecycleObserver()
    }

    /**
     * Registers a ProcessLifecycleOwner observer on the main looper. Any
     * failure during registration is swallowed so init never crashes.
     */
    private fun attachDeviceTokenLifecycleObserver() {
        if (deviceTokenObserverAttached) return
        deviceTokenObserverAttached = true
        try {
            // Lifecycle observers must be added on the main thread, so the registration is wrapped
            // in a Runnable that can either run inline or be posted, depending on the calling
            // thread.
            val attach: Runnable = Runnable {
                ProcessLifecycleOwner.get().lifecycle.addObserver(
                    LifecycleEventObserver { _, event ->
                        if (event == Lifecycle.Event.ON_START) {
                            // ON_START fires each time the app process comes to the foreground. It
                            // also fires as a catch-up event if the app is already started when
                            // the observer is added. Failures here are dropped by runCatching with
                            // no log, unlike setDeviceToken, and no analytics event is tracked
                            // here.
                            initScope.launch {
                                runCatching { authRepository.uploadDeviceTokenIfStale() }
                            }
                        }
                    }
                )
            }
            val mainLooper = Looper.getMainLooper()
            if (mainLooper != null) {
                // The loopers are compared by identity. On the main thread the observer is added
                // immediately. From any other thread, such as an IO worker, it is posted, so
                // initialize can return before registration has happened.
                if (Looper.myLooper() === mainLooper) {
                    attach.run()
                } else {
                    Handler(mainLooper).post(attach)
                }
            }
            // Without a main looper, registration is skipped.
        } catch (_: Throwable) {
            // Registration failures are ignored.
        }
    }

    fun setAnalyticsListener(listener: IGIAnalyticsListener?) {
        analytics.setListener(listener)
    }

    /**
     * True only when a stored access token exists and contains non-whitespace text; null, empty
     * and blank tokens all give false. It checks only that a token is present, not whether the
     * server still accepts it.
     */
    fun canLogin(): Boolean = !tokenStore.accessToken.isNullOrBlank()

    /**
     * The context parameter shadows the class's context field inside this method, so context here
     * is the Android Context. A blank key returns before the Stripe library is touched. Otherwise
     * the application context is passed, so an Activity handed in here is not held by the payment
     * configuration.
     */
    fun configureStripePublishableKey(context: Context, publishableKey: String) {
        if (publishableKey.isBlank()) return
        PaymentConfiguration.init(context.applicationContext, publishableKey)
    }

    /**
     * Here context is the field again; the key stays in effect until the next initialize call sets
     * the environment's key.
     */
    fun configurePusherKey(key: String) {
        context.setPusherKey(key)
    }

    /**
     * Both push entry points take the raw message data map, which may be null, and pass it
     * unchanged to the push handler; the Boolean result comes from the handler.
     */
    fun shouldHandleRemoteMessage(data: Map<String, String>?): Boolean =
        pushHandler.shouldHandleRemoteMessage(data)

    fun handleRemoteMessage(data: Map<String, String>?): Boolean =
        pushHandler.handleRemoteMessage(data)

    fun consumePendingPushNotification() {
        pushHandler.consumePendingNotification()
    }

    /**
     * Runs without suspending: the local session is cleared first and the logout event is tracked
     * afterwards. No server call is made from this method.
     */
    fun logOut() {
        authRepository.clearLocalSession()
        analytics.trackEvent(IGIAnalyticsEvents.USER_LOGGED_OUT)
    }

    /**
     * The sign-in and sign-up methods below share this pattern: the auth repository call comes
     * first and the event is tracked only after it returns, so a failed login throws to the caller
     * and records nothing.
     */
    suspend fun login(email: String, password: String): IGIUser {
        val user = authRepository.login(email, password)
        analytics.trackEvent(IGIAnalyticsEvents.USER_LOGIN_WITH_EMAIL)
        return user
    }

    suspend fun signUp(
        firstName: String?,
        lastName: String?,
        email: String,
        password: String,
        dateOfBirth: Date? = null,
        referralCode: String? = null
    ): IGIUser {
        val user = authRepository.signUp(firstName, lastName, email, password, dateOfBirth, referralCode)
        analytics.trackEvent(IGIAnalyticsEvents.USER_SIGNUP_WITH_EMAIL)
        return user
    }

    suspend fun startUserSession(
        firstName: String?,
        lastName: String?,
        email: String,
        dateOfBirth: Date? = null,
        phoneNumber: String? = null
    ): IGIUser {
        val user = authRepository.startUserSession(firstName, lastName, email, dateOfBirth, phoneNumber)
        analytics.trackEvent(IGIAnalyticsEvents.USER_SESSION_WITH_EMAIL)
        return user
    }

    /**
     * This sign-in path records USER_LOGIN_WITH_GOOGLE rather than an event named after the
     * method.
     */
    suspend fun loginWithFirebase(firebaseToken: String): IGIUser {
        val user = authRepository.loginWithFirebase(firebaseToken)
        analytics.trackEvent(IGIAnalyticsEvents.USER_LOGIN_WITH_GOOGLE)
        return user
    }

    suspend fun loginWithTicketmaster(accountId: String, customerId: String): IGIUser {
        val user = authRepository.loginWithTicketmaster(accountId, customerId)
        analytics.trackEvent(IGIAnalyticsEvents.USER_LOGIN_WITH_TICKETMASTER)
        return user
    }

    suspend fun requestPasswordReset(email: String) {
        authRepository.requestPasswordReset(email)
        analytics.trackEvent(IGIAnalyticsEvents.USER_PASSWORD_RESET_REQUESTED)
    }

    /**
     * The event is tracked only after deletion returns. This method itself makes no call to
     * clearLocalSession and does not reset the cached user.
     */
    suspend fun deleteAccount() {
        authRepository.deleteAccount()
        analytics.trackEvent(IGIAnalyticsEvents.USER_ACCOUNT_DELETED)
    }

    suspend fun getUserProfile(): IGIUser {
        val profile = authRepository.getUserProfile()
        analytics.trackEvent(IGIAnalyticsEvents.USER_PROFILE_FETCHED)
        return profile
    }

    suspend fun updateUserProfile(
        photoUrl: String? = null,
        firstName: String? = null,
        lastName: String? = null,
        dateOfBirth: Date? = null,
        phoneNumber: String? = null
    ): IGIUser {
        val user = authRepository.updateUserProfile(photoUrl, firstName, lastName, dateOfBirth, phoneNumber)
        analytics.trackEvent(IGIAnalyticsEvents.USER_PROFILE_UPDATED)
        return user
    }

    /**
     * From here to getQuestItems, the read-only content calls delegate directly and track no
     * analytics event. By default, isOnsite is passed as null and includeClosed as false.
     */
    suspend fun getAllEvents(
        isOnsite: Boolean? = null,
        includeClosed: Boolean = false
    ): List<IGIEvent> = contentRepository.getAllEvents(isOnsite, includeClosed)

    /**
     * Only eventId and the page values are required. Every filter defaults to null and is passed
     * by name, so reordering the repository's parameters would not misroute values here.
     */
    suspend fun getItemsForEvent(
        eventId: String,
        pageNo: Int,
        perPage: Int,
        itemTypeId: String? = null,
        auctionType: String? = null,
        category: String? = null,
        player: String? = null,
        team: String? = null,
        sortFilter: String? = null
    ): List<IGIItem> = contentRepository.getItemsForEvent(
        eventId = eventId,
        pageNo = pageNo,
        perPage = perPage,
        itemTypeId = itemTypeId,
        auctionType = auctionType,
        category = category,
        player = player,
        team = team,
        sortFilter = sortFilter
    )

    suspend fun getItemDetail(eventItemId: String, itemTypeId: String): IGIItem =
        contentRepository.getItemDetail(eventItemId, itemTypeId)

    suspend fun getEventFilters(eventId: String): Map<String, Any?> =
        contentRepository.getEventFilters(eventId)

    suspend fun globalSearchItems(
        searchText: String,
        seeMore: Boolean,
        pageNo: Int,
        perPage: Int
    ): List<IGIItem> = contentRepository.globalSearchItems(searchText, seeMore, pageNo, perPage)

    suspend fun getPartnerItems(
        origin: String?,
        pageNo: Int,
        perPage: Int,
        itemTypeId: String? = null,
        auctionType: String? = null,
        sortFilter: String? = null
    ): List<IGIItem> = contentRepository.getPartnerItems(
        origin = origin,
        pageNo = pageNo,
        perPage = perPage,
        itemTypeId = itemTypeId,
        auctionType = auctionType,
        sortFilter = sortFilter
    )

    suspend fun getLiveGiveaways(pageNo: Int, perPage: Int): List<IGIItem> =
        contentRepository.getLiveGiveaways(pageNo, perPage)

    suspend fun getWonGiveaways(pageNo: Int, perPage: Int): List<IGIItem> =
        contentRepository.getWonGiveaways(pageNo, perPage)

    suspend fun getQuestItems(): List<IGIItem> = contentRepository.getQuestItems()

    /**
     * Returns whatever the auction repository returns. Joining, leaving, reserve-price bids and
     * raffle entries track no analytics event.
     */
    suspend fun joinAuction(eventItemId: String, pickupFromVenue: Boolean = false) =
        auctionRepository.joinAuction(eventItemId, pickupFromVenue)

    suspend fun leaveAuction(eventItemId: String) =
        auctionRepository.leaveAuction(eventItemId)

    /**
     * bidOnItem and maxBid both record ITEM_BID_PLACED with no attributes, so the event alone
     * cannot tell a direct bid from a max bid. The amount string is passed on as given.
     */
    suspend fun bidOnItem(eventItemId: String, bidAmount: String, pickupFromVenue: Boolean = false) {
        auctionRepository.bidOnItem(eventItemId, bidAmount, pickupFromVenue)
        analytics.trackEvent(IGIAnalyticsEvents.ITEM_BID_PLACED)
    }

    suspend fun maxBid(eventItemId: String, maxBidAmount: String) {
        auctionRepository.maxBid(eventItemId, maxBidAmount)
        analytics.trackEvent(IGIAnalyticsEvents.ITEM_BID_PLACED)
    }

    suspend fun reservePriceBid(eventItemId: String, pickupFromVenue: Boolean = false) =
        auctionRepository.reservePriceBid(eventItemId, pickupFromVenue)

    /**
     * Shares ITEM_PURCHASED with buyItem, and tracks it only after the repository call returns.
     */
    suspend fun buyNowBidItem(eventItemId: String, pickupFromVenue: Boolean = false) {
        auctionRepository.buyNowBidItem(eventItemId, pickupFromVenue)
        analytics.trackEvent(IGIAnalyticsEvents.ITEM_PURCHASED)
    }

    suspend fun getBids(eventItemId: String, limit: String? = null): List<IGIBid> =
        auctionRepository.getBids(eventItemId, limit)

    suspend fun raffleOnItem(
        eventItemId: String,
        quantity: Int,
        offerId: String? = null,
        referralCode: String? = null,
        pickupFromVenue: Boolean = false
    ) = auctionRepository.raffleOnItem(eventItemId, quantity, offerId, referralCode, pickupFromVenue)

    /**
     * Returns the request item id from the purchase repository, which may be null. The purchase
     * event is tracked even when the id is null, as long as the call does not throw.
     */
    suspend fun buyItem(
        eventItemId: String,
        sizeOption: String? = null,
        pickupFromVenue: Boolean = false
    ): String? {
        val requestItemId = purchaseRepository.buyItem(eventItemId, sizeOption, pickupFromVenue)
        analytics.trackEvent(IGIAnalyticsEvents.ITEM_PURCHASED)
        return requestItemId
    }

    suspend fun claimDiscount(eventItemId: String) = purchaseRepository.claimDiscount(eventItemId)

    /**
     * The attributes map skuId to item_id and eventItemId to event_item_id; for example
     * claimUtility("e1", "s9") records item_id=s9 and event_item_id=e1.
     */
    suspend fun claimUtility(eventItemId: String, skuId: String) {
        purchaseRepository.claimUtility(eventItemId, skuId)
        analytics.trackEvent(
            IGIAnalyticsEvents.ITEM_TRADABLE_CLAIMED,
            mapOf("item_id" to skuId, "event_item_id" to eventItemId)
        )
    }

    suspend fun updateWatchCount(eventItemId: String): Int? =
        purchaseRepository.updateWatchCount(eventItemId)

    suspend fun addItemToWishList(eventItemId: String) =
        wishlistRepository.addItemToWishList(eventItemId)

    suspend fun deleteItemFromWishList(eventItemId: String) =
        wishlistRepository.deleteItemFromWishList(eventItemId)

    suspend fun getMyWishListItems(): List<IGIItem> = wishlistRepository.getMyWishListItems()

    /**
     * Each of the user's paged listings passes the page values straight through and returns the
     * repository's paged result unchanged. getMyItem adds an optional filter string.
     */
    suspend fun getAllMyItems(pageNo: Int, perPage: Int): IGIPagedResult<IGIRequestItem> =
        userContentRepository.getAllMyItems(pageNo, perPage)

    suspend fun getMyBidItems(pageNo: Int, perPage: Int): IGIPagedResult<IGIRequestItem> =
        userContentRepository.getMyBidItems(pageNo, perPage)

    suspend fun getMyAuctionItems(pageNo: Int, perPage: Int): IGIPagedResult<IGIRequestItem> =
        userContentRepository.getMyAuctionItems(pageNo, perPage)

    suspend fun getMyBuyItems(pageNo: Int, perPage: Int): IGIPagedResult<IGIRequestItem> =
        userContentRepository.getMyBuyItems(pageNo, perPage)

    suspend fun getMyRaffleItems(pageNo: Int, perPage: Int): IGIPagedResult<IGIRequestItem> =
        userContentRepository.getMyRaffleItems(pageNo, perPage)

    suspend fun getMyItem(
        pageNo: Int,
        perPage: Int,
        filter: String?
    ): IGIPagedResult<IGIRequestItem> = userContentRepository.getMyItem(pageNo, perPage, filter)

    suspend fun getAllMyBids(): List<IGIItem> = userContentRepository.getAllMyBids()

    suspend fun getMySales(): List<IGIRequestItem> = userContentRepository.getMySales()

    suspend fun redeemRequestItem(requestItemId: String) =
        userContentRepository.redeemRequestItem(requestItemId)

    suspend fun getAccountHistory(): List<Map<String, Any?>> =
        userContentRepository.getAccountHistory()

    suspend fun getUserOffers(): List<IGIItem> = userContentRepository.getUserOffers()

    suspend fun updateUserShippingAddress(address: IGIAddress): IGIUser {
        val user = shippingRepository.updateUserShippingAddress(address)
        // As with the notification toggles, the returned user replaces the cached one, so
        // currentUserShippingAddress() and the shipping form read the new address.
        context.setCurrentUser(user)
        analytics.trackEvent(IGIAnalyticsEvents.SHIPPING_INFO_ADDED)
        return user
    }

    suspend fun getCityAndState(postalCode: String): IGICityAndState =
        shippingRepository.getCityAndState(postalCode)

    suspend fun getAddressSuggestions(text: String): List<IGIAddressSuggestion> =
        shippingRepository.getAddressSuggestions(text)

    suspend fun getStripeSellerStatus(): IGIStripeSellerStatus =
        stripeRepository.getStripeSellerStatus()

    /**
     * All twelve fields are passed by name, as strings, to the Stripe repository. The onboarding
     * event is tracked only after the updated user comes back, and that user is not stored through
     * setCurrentUser, unlike in the shipping and notification updates.
     */
    suspend fun stripeSellerOnboarding(
        firstName: String,
        lastName: String,
        streetAddress: String,
        city: String,
        state: String,
        postalCode: String,
        country: String,
        dateOfBirth: String,
        phoneNumber: String,
        ssnLast4: String,
        routingNumber: String,
        accountNumber: String
    ): IGIUser {
        val user = stripeRepository.stripeSellerOnboarding(
            firstName = firstName,
            lastName = lastName,
            streetAddress = streetAddress,
            city = city,
            state = state,
            postalCode = postalCode,
            country = country,
            dateOfBirth = dateOfBirth,
            phoneNumber = phoneNumber,
            ssnLast4 = ssnLast4,
            routingNumber = routingNumber,
            accountNumber = accountNumber
        )
        analytics.trackEvent(IGIAnalyticsEvents.USER_STRIPE_SELLER_ONBOARDING_DONE)
        return user
    }

    suspend fun addStripeCard(stripeToken: String): IGIUser {
        val user = stripeRepository.addStripeCard(stripeToken)
        analytics.trackEvent(IGIAnalyticsEvents.PAYMENT_METHOD_ADDED)
        return user
    }

    /**
     * Setting a default card, creating an ephemeral key or setup intent, fetching the embedded
     * onboarding link and reading the credit balance all delegate directly and track no event.
     */
    suspend fun setDefaultStripeCard(stripeToken: String): SetDefaultCardResult =
        stripeRepository.setDefaultStripeCard(stripeToken)

    suspend fun createStripeEphemeralKey(apiVersion: String): IGIStripeEphemeralKey =
        stripeRepository.createStripeEphemeralKey(apiVersion)

    suspend fun createStripeSetupIntent(): IGIStripeSetupIntent =
        stripeRepository.createStripeSetupIntent()

    suspend fun stripeEmbeddedSellerOnboardingURL(returnUrl: String): IGIStripeEmbeddedOnboarding =
        stripeRepository.stripeEmbeddedSellerOnboardingURL(returnUrl)

    suspend fun getUserCreditBalance(): IGIUserCreditBalance =
        stripeRepository.getUserCreditBalance()

    suspend fun getMarketplaceItems(pageNo: Int, perPage: Int): List<IGIItem> =
        marketplaceRepository.getMarketplaceItems(pageNo, perPage)

    suspend fun getDigitalCollectibles(pageNo: Int, perPage: Int): List<IGIItem> =
        marketplaceRepository.getDigitalCollectibles(pageNo, perPage)

    suspend fun getMyDigitalItems(): List<IGIRequestItem> =
        marketplaceRepository.getMyDigitalItems()

    suspend fun isOwnerOfDigitalAsset(skuId: String): Boolean =
        marketplaceRepository.isOwnerOfDigitalAsset(skuId)

    suspend fun offerItemForTrade(
        eventItemId: String,
        itemType: String,
        skuId: String,
        offeredPrice: String,
        startAt: Date?,
        closesAt: Date
    ) {
        // startAt may be null while closesAt is required; both are passed on unchanged.
        marketplaceRepository.offerItemForTrade(
            eventItemId = eventItemId,
            itemType = itemType,
            skuId = skuId,
            offeredPrice = offeredPrice,
            startAt = startAt,
            closesAt = closesAt
        )
        // The currency is always recorded as USD, whatever offeredPrice holds, and the price
        // string goes into the map as given: offeredPrice "25.00" records offer_price=25.00 and
        // currency=USD.
        analytics.trackEvent(
            IGIAnalyticsEvents.ITEM_OFFERED_FOR_SALE,
            mapOf(
                "item_id" to skuId,
                "event_item_id" to eventItemId,
                "offer_price" to offeredPrice,
                "currency" to "USD"
            )
        )
    }

    suspend fun reclaimEventItem(eventItemId: String, stripeToken: String) =
        marketplaceRepository.reclaimEventItem(eventItemId, stripeToken)

    /**
     * If no limit is given, the repository receives 10.
     */
    suspend fun getRecentTransactions(limit: Int = 10): List<IGITransaction> =
        marketplaceRepository.getRecentTransactions(limit)

    suspend fun getTransactionHistory(
        itemId: String?,
        digitalItemId: String?,
        skuId: String?,
        limit: Long
    ): List<IGITransaction> =
        marketplaceRepository.getTransactionHistory(itemId, digitalItemId, skuId, limit)

    /**
     * Each mystery box action tags its event with the request id it acted on, after the repository
     * call returns.
     */
    suspend fun shipMysteryBox(requestId: String) {
        mysteryBoxRepository.shipMysteryBox(requestId)
        analytics.trackEvent(IGIAnalyticsEvents.MYSTERY_BOX_SHIPPED, mapOf("request_id" to requestId))
    }

    suspend fun revealMysteryBox(requestId: String): IGIItem? {
        val revealed = mysteryBoxRepository.revealMysteryBox(requestId)
        // item_id is added only when a box was revealed and that item has a skuId. A null result
        // gives just request_id, while an item with skuId "s1" adds item_id=s1. The event is sent
        // in both cases, and a null result is returned to the caller unchanged.
        val attributes = buildMap {
            put("request_id", requestId)
            revealed?.skuId?.let { put("item_id", it) }
        }
        analytics.trackEvent(IGIAnalyticsEvents.MYSTERY_BOX_REVEALED, attributes)
        return revealed
    }

    suspend fun buyBackMysteryBox(requestId: String) {
        mysteryBoxRepository.buyBackMysteryBox(requestId)
        analytics.trackEvent(IGIAnalyticsEvents.MYSTERY_BOX_REDEEMED_FOR_CREDIT, mapOf("request_id" to requestId))
    }

    /**
     * The view event is keyed by the item id rather than a request id, and it is tracked only
     * after the components are fetched.
     */
    suspend fun getMysteryItemComponents(itemId: String): List<IGIMysteryComponent> {
        val components = mysteryBoxRepository.getMysteryItemComponents(itemId)
        analytics.trackEvent(IGIAnalyticsEvents.MYSTERY_BOX_COMPONENTS_VIEWED, mapOf("item_id" to itemId))
        return components
    }

    suspend fun getUserLoyaltyPoints(): IGILoyaltyPoints? =
        loyaltyRepository.getUserLoyaltyPoints()

    suspend fun getLoyaltyConfig(): IGILoyaltyConfig =
        loyaltyRepository.getLoyaltyConfig()

    suspend fun redeemNftPoints(requestId: String) =
        loyaltyRepository.redeemNftPoints(requestId)

    suspend fun getPointsBasedItems(pageNo: Int, perPage: Int): List<IGIItem> =
        loyaltyRepository.getPointsBasedItems(pageNo, perPage)

    suspend fun getLeaderboard(): List<IGILeaderboardUser> =
        loyaltyRepository.getLeaderboard()

    /**
     * Public fetch that tracks COMPANY_SETTINGS_FETCHED, whereas the start-up fetch in initialize
     * calls the same repository method silently.
     */
    suspend fun getCompanySettings(): IGICompanySettings {
        val settings = companyRepository.getCompanySettings()
        analytics.trackEvent(IGIAnalyticsEvents.COMPANY_SETTINGS_FETCHED)
        return settings
    }

    suspend fun verifyAuthenticity(code: String): Map<String, Any?> =
        miscRepository.verifyAuthenticity(code)

    /**
     * The description is sent to the repository but left out of the analytics attributes, which
     * carry only source, source_id and issue_type.
     */
    suspend fun reportIssue(source: String, sourceId: String, issueType: String, description: String) {
        miscRepository.reportIssue(source, sourceId, issueType, description)
        analytics.trackEvent(
            IGIAnalyticsEvents.ITEM_ISSUE_REPORTED,
            mapOf("source" to source, "source_id" to sourceId, "issue_type" to issueType)
        )
    }

    suspend fun getAds(): List<IGIAdvertisement> = miscRepository.getAds()

    /**
     * Both flags are sent because the repository call takes both, so the email flag is copied from
     * the cached user to keep it as it is, or is true if no user is cached. For example, cached
     * email=false with enabled=true sends (true, false). The returned user then replaces the
     * cached one, so the next toggle reads the new values.
     */
    suspend fun enablePushNotifications(enabled: Boolean): IGIUser {
        val emailEnabled = currentUser.value?.emailNotificationsEnabled ?: true
        val user = miscRepository.enableNotifications(enabled, emailEnabled)
        context.setCurrentUser(user)
        analytics.trackEvent(
            if (enabled) IGIAnalyticsEvents.PUSH_NOTIFICATIONS_ENABLED
            else IGIAnalyticsEvents.PUSH_NOTIFICATIONS_DISABLED
        )
        return user
    }

    /**
     * Mirror of enablePushNotifications: the push flag comes from the cached user (true if none)
     * and enabled becomes the email flag, in the repository's (push, email) order.
     */
    suspend fun enableEmailNotifications(enabled: Boolean): IGIUser {
        val pushEnabled = currentUser.value?.pushNotificationsEnabled ?: true
        val user = miscRepository.enableNotifications(pushEnabled, enabled)
        context.setCurrentUser(user)
        analytics.trackEvent(
            if (enabled) IGIAnalyticsEvents.EMAIL_NOTIFICATIONS_ENABLED
            else IGIAnalyticsEvents.EMAIL_NOTIFICATIONS_DISABLED
        )
        return user
    }

    /**
     * Caches the host app's FCM push token and uploads it in the background
     * if the stored one is stale.
     */
    fun setDeviceToken(fcmToken: String) {
        // A blank token returns early, so it is neither stored nor uploaded.
        if (fcmToken.isBlank()) return
        deviceTokenStore.setFcmToken(fcmToken)
        // The token is stored before the launch, so it is in place for this upload and for later
        // ones triggered by the lifecycle observer.
        initScope.launch {
            runCatching {
                val uploaded = authRepository.uploadDeviceTokenIfStale()
                // USER_DEVICE_TOKEN_ADDED is tracked only when the repository reports an upload; a
                // false result records nothing. Failures are logged rather than thrown, because
                // the caller has already returned by the time this coroutine runs.
                if (uploaded) {
                    analytics.trackEvent(IGIAnalyticsEvents.USER_DEVICE_TOKEN_ADDED)
                }
            }.onFailure {
                Log.w(TAG, "Device token upload failed", it)
            }
        }
    }

    @Deprecated(
        "Renamed to setDeviceToken for iOS parity.",
        ReplaceWith("setDeviceToken(fcmToken)")
    )
    /**
     * Forwards to setDeviceToken. Although declared suspend, it returns as soon as the upload has
     * been launched and does not wait for it to finish.
     */
    suspend fun updateDeviceToken(fcmToken: String) {
        setDeviceToken(fcmToken)
    }

    companion object {
        private const val TAG = "IGISdk"

        @JvmStatic
        fun getInstance(context: Context): IGISdk =
            IGISdkContainer.get(context.applicationContext).sdk
    }
}
