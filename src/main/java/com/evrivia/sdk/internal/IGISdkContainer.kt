/*
 * Builds and holds one shared object graph for the SDK: configuration, on-device stores, a Moshi
 * instance, an OkHttp and Retrofit stack, the repositories built on it, a realtime client and the
 * IGISdk facade that receives them. Every member is a lazy property, so nothing is constructed
 * until it is first read. Reading sdk pulls in the whole chain, from the repositories through api,
 * retrofit and okHttpClient down to the stores. The container itself is reachable only through the
 * companion's get, which creates one per process.
 */
package com.evrivia.sdk.internal

import android.content.Context
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.analytics.IGIAnalyticsManager
import com.evrivia.sdk.auction.AuctionJoinedStore
import com.evrivia.sdk.auction.IGIAuctionRepository
import com.evrivia.sdk.auth.IGIAuthRepository
import com.evrivia.sdk.auth.IGIDeviceTokenStore
import com.evrivia.sdk.auth.IGITokenStore
import com.evrivia.sdk.company.IGICompanyRepository
import com.evrivia.sdk.config.IGIContext
import com.evrivia.sdk.content.IGIContentRepository
import com.evrivia.sdk.data.api.IGIApi
import com.evrivia.sdk.data.api.IGIApiErrorParser
import com.evrivia.sdk.data.api.IGIAuthInterceptor
import com.evrivia.sdk.data.api.IGIBaseUrlInterceptor
import com.evrivia.sdk.data.api.IGIHeadersInterceptor
import com.evrivia.sdk.data.dto.IGIItemDto
import com.evrivia.sdk.data.dto.RaffleWinnerJsonAdapter
import com.evrivia.sdk.data.model.IGIItemType
import com.evrivia.sdk.loyalty.IGILoyaltyRepository
import com.evrivia.sdk.marketplace.IGIMarketplaceRepository
import com.evrivia.sdk.misc.IGIMiscRepository
import com.evrivia.sdk.mysteryBox.IGIMysteryBoxRepository
import com.evrivia.sdk.privacy.IGIPrivacyStore
import com.evrivia.sdk.purchase.IGIPurchaseRepository
import com.evrivia.sdk.push.IGIPushNotificationHandler
import com.evrivia.sdk.realtime.IGIPusherClient
import com.evrivia.sdk.shipping.IGIShippingRepository
import com.evrivia.sdk.stripe.IGIStripeRepository
import com.evrivia.sdk.userContent.IGIUserContentRepository
import com.evrivia.sdk.wishlist.IGIWishlistRepository
import com.evrivia.sdk.wishlist.WishlistMembershipStore
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The private constructor forces creation through get; applicationContext is not a property, but
 * the lazy initializers that need a Context capture it.
 */
internal class IGISdkContainer private constructor(
    applicationContext: Context,
) {
    // Config
    val igiContext: IGIContext by lazy { IGIContext() }
    /**
     * Kotlin lazy initialization is synchronized by default, so igiContext is built at most once
     * and every member shares that one instance.
     */
    val analyticsManager: IGIAnalyticsManager by lazy { IGIAnalyticsManager(igiContext) }
    val tokenStore: IGITokenStore by lazy { IGITokenStore(applicationContext) }
    val privacyStore: IGIPrivacyStore by lazy { IGIPrivacyStore(applicationContext) }
    val wishlistMembershipStore: WishlistMembershipStore by lazy { WishlistMembershipStore(applicationContext) }
    val auctionJoinedStore: AuctionJoinedStore by lazy { AuctionJoinedStore(applicationContext) }
    /**
     * The same deviceTokenStore instance is handed to both authRepository and sdk.
     */
    val deviceTokenStore: IGIDeviceTokenStore by lazy {
        IGIDeviceTokenStore(applicationContext, igiContext)
    }

    // Moshi
    internal val moshi: Moshi by lazy {
        // The polymorphic factory reads each IGIItemDto object's item_type field and decodes the
        // matching subtype; for example, a label equal to IGIItemType.RAFFLE yields
        // IGIItemDto.Raffle. With withDefaultValue(null), an unrecognized label decodes to null
        // instead of throwing. This moshi instance is shared by the Retrofit converter, the error
        // parser and the Stripe repository.
        Moshi.Builder()
            .add(
                PolymorphicJsonAdapterFactory.of(IGIItemDto::class.java, "item_type")
                    .withSubtype(IGIItemDto.Buy::class.java, IGIItemType.BUY_ONLY)
                    .withSubtype(IGIItemDto.Bid::class.java, IGIItemType.BID_ONLY)
                    .withSubtype(IGIItemDto.Auction::class.java, IGIItemType.AUCTION)
                    .withSubtype(IGIItemDto.Raffle::class.java, IGIItemType.RAFFLE)
                    .withSubtype(IGIItemDto.Discount::class.java, IGIItemType.DISCOUNT)
                    .withSubtype(IGIItemDto.Gift::class.java, IGIItemType.GIFT)
                    .withDefaultValue(null)
            )
            .add(RaffleWinnerJsonAdapter)
            .build()
    }

    // HTTP
    private val loggingInterceptor: HttpLoggingInterceptor by lazy {
        HttpLoggingInterceptor().apply {
            // BASIC logs request and response lines with status and timing, but no headers or
            // bodies.
            level = HttpLoggingInterceptor.Level.BASIC
        }
    }

    private val headersInterceptor: IGIHeadersInterceptor by lazy {
        IGIHeadersInterceptor()
    }

    private val baseUrlInterceptor: IGIBaseUrlInterceptor by lazy {
        IGIBaseUrlInterceptor(igiContext)
    }

    private val authInterceptor: IGIAuthInterceptor by lazy {
        IGIAuthInterceptor(tokenStore)
    }

    private val okHttpClient: OkHttpClient by lazy {
        // OkHttp runs application interceptors in the order they are added, so a request passes
        // through the base URL, headers and auth interceptors before logging sees it. Moving
        // logging earlier would record requests before those changes. Connect, read and write each
        // time out after 30 seconds.
        OkHttpClient.Builder()
            .addInterceptor(baseUrlInterceptor)
            .addInterceptor(headersInterceptor)
            .addInterceptor(authInterceptor)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    private val retrofit: Retrofit by lazy {
        // Retrofit will not build without a base URL ending in a slash. Every call made through
        // api goes through okHttpClient, so the interceptors above apply to it.
        Retrofit.Builder()
            .baseUrl("https://placeholder.invalid/")
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(okHttpClient)
            .build()
    }

    private val api: IGIApi by lazy {
        // retrofit.create returns a proxy implementing IGIApi, and this single instance is passed
        // to every repository below.
        retrofit.create(IGIApi::class.java)
    }

    private val errorParser: IGIApiErrorParser by lazy {
        IGIApiErrorParser(moshi)
    }

    // Repositories
    private val authRepository: IGIAuthRepository by lazy {
        // Only authRepository receives tokenStore and deviceTokenStore. The rest take api,
        // igiContext and errorParser, with stripeRepository also getting moshi and
        // companyRepository the application context.
        IGIAuthRepository(api, igiContext, tokenStore, deviceTokenStore, errorParser)
    }

    private val contentRepository: IGIContentRepository by lazy {
        IGIContentRepository(api, igiContext, errorParser)
    }

    private val auctionRepository: IGIAuctionRepository by lazy {
        IGIAuctionRepository(api, igiContext, errorParser)
    }

    private val purchaseRepository: IGIPurchaseRepository by lazy {
        IGIPurchaseRepository(api, igiContext, errorParser)
    }

    private val wishlistRepository: IGIWishlistRepository by lazy {
        IGIWishlistRepository(api, igiContext, errorParser)
    }

    private val userContentRepository: IGIUserContentRepository by lazy {
        IGIUserContentRepository(api, igiContext, errorParser)
    }

    private val shippingRepository: IGIShippingRepository by lazy {
        IGIShippingRepository(api, igiContext, errorParser)
    }

    private val stripeRepository: IGIStripeRepository by lazy {
        IGIStripeRepository(api, igiContext, errorParser, moshi)
    }

    private val marketplaceRepository: IGIMarketplaceRepository by lazy {
        IGIMarketplaceRepository(api, igiContext, errorParser)
    }

    private val mysteryBoxRepository: IGIMysteryBoxRepository by lazy {
        IGIMysteryBoxRepository(api, igiContext, errorParser)
    }

    private val loyaltyRepository: IGILoyaltyRepository by lazy {
        IGILoyaltyRepository(api, igiContext, errorParser)
    }

    private val companyRepository: IGICompanyRepository by lazy {
        IGICompanyRepository(api, igiContext, errorParser, applicationContext)
    }

    private val miscRepository: IGIMiscRepository by lazy {
        IGIMiscRepository(api, igiContext, errorParser)
    }

    private val pushHandler: IGIPushNotificationHandler by lazy {
        IGIPushNotificationHandler(analyticsManager)
    }

    // Realtime
    val pusherClient: IGIPusherClient by lazy {
        // pusherClient depends only on igiContext, so reading it through rememberIGIPusherClient
        // does not build the HTTP stack or any repository. It is not passed to sdk.
        IGIPusherClient(igiContext)
    }

    // SDK
    val sdk: IGISdk by lazy {
        // The first read of sdk initializes every lazy member it names, so all of that
        // construction happens in that one call.
        IGISdk(
            context = igiContext,
            tokenStore = tokenStore,
            deviceTokenStore = deviceTokenStore,
            analytics = analyticsManager,
            authRepository = authRepository,
            contentRepository = contentRepository,
            auctionRepository = auctionRepository,
            purchaseRepository = purchaseRepository,
            wishlistRepository = wishlistRepository,
            userContentRepository = userContentRepository,
            shippingRepository = shippingRepository,
            stripeRepository = stripeRepository,
            marketplaceRepository = marketplaceRepository,
            mysteryBoxRepository = mysteryBoxRepository,
            loyaltyRepository = loyaltyRepository,
            companyRepository = companyRepository,
            miscRepository = miscRepository,
            pushHandler = pushHandler,
            privacyStore = privacyStore,
        )
    }

    companion object {
        /**
         * Volatile makes the write to instance visible to other threads, so the unlocked first
         * read in get sees the published container.
         */
        @Volatile
        private var instance: IGISdkContainer? = null

        fun get(context: Context): IGISdkContainer =
            instance ?: synchronized(this) {
                instance ?: IGISdkContainer(context.applicationContext).also {
                    instance = it
                }
            }
    }
}
