/*
 * Declares the backend HTTP endpoints as a Retrofit interface, which Retrofit turns into a working
 * implementation at runtime; each suspend method builds one request from its annotations. Every
 * method returns the raw Response, so a non-2xx status does not throw, and callers check the
 * status and read the body themselves. Most GET methods identify the session through an api_key
 * query parameter, while POST methods send their data in a request DTO body. Relative paths
 * resolve against the base URL set on the Retrofit builder, except address suggestions, which take
 * a full URL per call. Nullable query arguments left null are dropped from the URL, and paged
 * lists take page_no and per_page.
 */
package com.evrivia.sdk.data.api

import com.evrivia.sdk.data.dto.AckResponseDto
import com.evrivia.sdk.data.dto.ActivityHistoryResponseDto
import com.evrivia.sdk.data.dto.AddStripeCardRequestDto
import com.evrivia.sdk.data.dto.AdsResponseDto
import com.evrivia.sdk.data.dto.BidRequestDto
import com.evrivia.sdk.data.dto.BidsListResponseDto
import com.evrivia.sdk.data.dto.BuyItemRequestDto
import com.evrivia.sdk.data.dto.BuyItemResponseDto
import com.evrivia.sdk.data.dto.CityAndStateResponseDto
import com.evrivia.sdk.data.dto.ClaimDiscountRequestDto
import com.evrivia.sdk.data.dto.ClaimUtilityRequestDto
import com.evrivia.sdk.data.dto.CompanySettingsResponseDto
import com.evrivia.sdk.data.dto.DefaultStripeCardRequestDto
import com.evrivia.sdk.data.dto.DefaultStripeCardResponseDto
import com.evrivia.sdk.data.dto.EnableNotificationsRequestDto
import com.evrivia.sdk.data.dto.EventFiltersResponseDto
import com.evrivia.sdk.data.dto.EventItemResponseDto
import com.evrivia.sdk.data.dto.EventItemsListResponseDto
import com.evrivia.sdk.data.dto.EventsListResponseDto
import com.evrivia.sdk.data.dto.HereGeocodeResponseDto
import com.evrivia.sdk.data.dto.IsOwnerResponseDto
import com.evrivia.sdk.data.dto.JoinAuctionRequestDto
import com.evrivia.sdk.data.dto.LeaderboardResponseDto
import com.evrivia.sdk.data.dto.LoginRequestDto
import com.evrivia.sdk.data.dto.LoyaltyConfigResponseDto
import com.evrivia.sdk.data.dto.MaxBidRequestDto
import com.evrivia.sdk.data.dto.MyDigitalItemsResponseDto
import com.evrivia.sdk.data.dto.MysteryComponentsResponseDto
import com.evrivia.sdk.data.dto.OfferItemForTradeRequestDto
import com.evrivia.sdk.data.dto.RaffleItemsListResponseDto
import com.evrivia.sdk.data.dto.RaffleRequestDto
import com.evrivia.sdk.data.dto.ReclaimEventItemRequestDto
import com.evrivia.sdk.data.dto.RedeemNftPointsResponseDto
import com.evrivia.sdk.data.dto.ReportIssueRequestDto
import com.evrivia.sdk.data.dto.RequestsListResponseDto
import com.evrivia.sdk.data.dto.ReservePriceOrBuyNowBidRequestDto
import com.evrivia.sdk.data.dto.RevealMysteryBoxResponseDto
import com.evrivia.sdk.data.dto.ShipMysteryBoxRequestDto
import com.evrivia.sdk.data.dto.SignUpRequestDto
import com.evrivia.sdk.data.dto.StartUserSessionRequestDto
import com.evrivia.sdk.data.dto.StripeCreditBalanceResponseDto
import com.evrivia.sdk.data.dto.StripeEmbeddedOnboardingRequestDto
import com.evrivia.sdk.data.dto.StripeEmbeddedOnboardingResponseDto
import com.evrivia.sdk.data.dto.StripeEphemeralKeyRequestDto
import com.evrivia.sdk.data.dto.StripeEphemeralKeyResponseDto
import com.evrivia.sdk.data.dto.StripeSellerOnboardingRequestDto
import com.evrivia.sdk.data.dto.StripeSellerStatusResponseDto
import com.evrivia.sdk.data.dto.StripeSetupIntentRequestDto
import com.evrivia.sdk.data.dto.StripeSetupIntentResponseDto
import com.evrivia.sdk.data.dto.TicketmasterLoginRequestDto
import com.evrivia.sdk.data.dto.TransactionsResponseDto
import com.evrivia.sdk.data.dto.UpdateDeviceTokenRequestDto
import com.evrivia.sdk.data.dto.UpdateProfileRequestDto
import com.evrivia.sdk.data.dto.UpdateShippingAddressRequestDto
import com.evrivia.sdk.data.dto.UpdateWatchCountRequestDto
import com.evrivia.sdk.data.dto.UserBidEventItemsResponseDto
import com.evrivia.sdk.data.dto.UserEnvelopeDto
import com.evrivia.sdk.data.dto.UserLoyaltyPointsResponseDto
import com.evrivia.sdk.data.dto.UserOffersResponseDto
import com.evrivia.sdk.data.dto.VerifyAuthenticityRequestDto
import com.evrivia.sdk.data.dto.VerifyAuthenticityResponseDto
import com.evrivia.sdk.data.dto.WatchCountResponseDto
import com.evrivia.sdk.data.dto.WishlistMutationRequestDto
import com.evrivia.sdk.data.dto.WishlistResponseDto

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit service for the SDK's backend API.
 */
internal interface IGIApi {

    // -----------------------------------------------------------------------
    // Users
    // -----------------------------------------------------------------------
    @POST("users/login.json")
    suspend fun login(@Body body: LoginRequestDto): Response<UserEnvelopeDto>

    /**
     * Returns the same envelope type as login, so a new account and a returning sign-in can be
     * handled through one parsing path.
     */
    @POST("users/signup.json")
    suspend fun signUp(@Body body: SignUpRequestDto): Response<UserEnvelopeDto>

    /**
     * Also answers with the user envelope; no query parameters are added, so the request content
     * comes only from StartUserSessionRequestDto.
     */
    @POST("users/initialize.json")
    suspend fun startUserSession(@Body body: StartUserSessionRequestDto): Response<UserEnvelopeDto>

    /** Firebase sign-in. */
    @GET("users/firebase_user.json")
    suspend fun firebaseLogin(
        @Query("api_key") apiKey: String,
        @Query("token") token: String,
    ): Response<UserEnvelopeDto>

    /**
     * Body-based sign-in that answers with the user envelope like the other sign-in calls.
     */
    @POST("users/ticketmaster_user.json")
    suspend fun ticketmasterLogin(@Body body: TicketmasterLoginRequestDto): Response<UserEnvelopeDto>

    /**
     * Takes only the email and no api_key, so it needs no existing session; as a GET, the email is
     * sent in the URL query string.
     */
    @GET("users/reset_password.json")
    suspend fun requestPasswordReset(@Query("email") email: String): Response<AckResponseDto>

    /**
     * Plain DELETE with no body; the account is picked only by the api_key query value.
     */
    @DELETE("users/delete_user_account.json")
    suspend fun deleteAccount(@Query("api_key") apiKey: String): Response<AckResponseDto>

    /**
     * Shares the envelope type with the sign-in calls, so a profile refresh can reuse the same
     * parsing.
     */
    @GET("users/profile.json")
    suspend fun getProfile(@Query("api_key") apiKey: String): Response<UserEnvelopeDto>

    /**
     * Answers with the user envelope rather than the shared ack DTO.
     */
    @POST("users/update.json")
    suspend fun updateProfile(@Body body: UpdateProfileRequestDto): Response<UserEnvelopeDto>

    /**
     * Only an ack comes back; the token itself travels in the request body.
     */
    @POST("users/update_device_token.json")
    suspend fun updateDeviceToken(@Body body: UpdateDeviceTokenRequestDto): Response<AckResponseDto>

    // -----------------------------------------------------------------------
    // Events / event items
    // -----------------------------------------------------------------------
    @GET("events.json")
    suspend fun getAllEvents(
        @Query("api_key") apiKey: String,
        @Query("is_onsite") isOnsite: String? = null,
        @Query("show_closed") showClosed: String = "false",
    ): Response<EventsListResponseDto>

    /**
     * Paged item list for one event, and each optional filter left null is left out of the URL.
     * For example, pageNo = 2, perPage = 20 and only category set sends api_key, event_id,
     * page_no=2, per_page=20 and category, with no other filter keys.
     */
    @GET("event_items.json")
    suspend fun getItemsForEvent(
        @Query("api_key") apiKey: String,
        @Query("event_id") eventId: String,
        @Query("page_no") pageNo: Int,
        @Query("per_page") perPage: Int,
        @Query("item_type_id") itemTypeId: String? = null,
        @Query("auction_type") auctionType: String? = null,
        @Query("category") category: String? = null,
        @Query("player") player: String? = null,
        @Query("team") team: String? = null,
        @Query("sort_filter") sortFilter: String? = null,
    ): Response<EventItemsListResponseDto>

    /**
     * The fixed path segment does not vary; the item is picked by the event_item_id query value,
     * and item_type_id is required here, unlike the optional filter in the list calls.
     */
    @GET("event_items/event_item_id.json")
    suspend fun getItemDetail(
        @Query("api_key") apiKey: String,
        @Query("event_item_id") eventItemId: String,
        @Query("item_type_id") itemTypeId: String,
    ): Response<EventItemResponseDto>

    /**
     * Filter data scoped to one event through the event_id query value.
     */
    @GET("event_items/event_item_filters.json")
    suspend fun getEventFilters(
        @Query("api_key") apiKey: String,
        @Query("event_id") eventId: String,
    ): Response<EventFiltersResponseDto>

    /**
     * seeMore is a String rather than a Boolean, so the caller chooses the exact text sent as
     * see_more; all five arguments are required, so every search request carries paging.
     */
    @GET("event_items/global_search_items.json")
    suspend fun globalSearchItems(
        @Query("api_key") apiKey: String,
        @Query("search_text") searchText: String,
        @Query("see_more") seeMore: String,
        @Query("page_no") pageNo: Int,
        @Query("per_page") perPage: Int,
    ): Response<EventItemsListResponseDto>

    /**
     * The Kotlin parameter origin is sent under the query name origin_name; like the other filters
     * here, it is omitted when null.
     */
    @GET("event_items/partner_items.json")
    suspend fun getPartnerItems(
        @Query("api_key") apiKey: String,
        @Query("page_no") pageNo: Int,
        @Query("per_page") perPage: Int,
        @Query("origin_name") origin: String? = null,
        @Query("item_type_id") itemTypeId: String? = null,
        @Query("auction_type") auctionType: String? = null,
        @Query("sort_filter") sortFilter: String? = null,
    ): Response<EventItemsListResponseDto>

    /**
     * Giveaway lists parse into the raffle item list DTO rather than the event item list DTO used
     * by most other item endpoints.
     */
    @GET("raffles/open_giveaway_items.json")
    suspend fun getLiveGiveaways(
        @Query("api_key") apiKey: String,
        @Query("page_no") pageNo: Int,
        @Query("per_page") perPage: Int,
    ): Response<RaffleItemsListResponseDto>

    /**
     * Same paging arguments and response type as getLiveGiveaways; only the path differs.
     */
    @GET("raffles/sold_giveaway_items.json")
    suspend fun getWonGiveaways(
        @Query("api_key") apiKey: String,
        @Query("page_no") pageNo: Int,
        @Query("per_page") perPage: Int,
    ): Response<RaffleItemsListResponseDto>

    /**
     * Takes no paging arguments, so the number of items in one response is set on the server side.
     */
    @GET("event_items/contingent_items.json")
    suspend fun getQuestItems(@Query("api_key") apiKey: String): Response<EventItemsListResponseDto>

    /**
     * Paged like the other item lists and parsed into the same shared list DTO.
     */
    @GET("event_items/point_items.json")
    suspend fun getPointsBasedItems(
        @Query("api_key") apiKey: String,
        @Query("page_no") pageNo: Int,
        @Query("per_page") perPage: Int,
    ): Response<EventItemsListResponseDto>

    // -----------------------------------------------------------------------
    // Auctions
    // -----------------------------------------------------------------------
    @POST("auction_users/new.json")
    suspend fun joinAuction(@Body body: JoinAuctionRequestDto): Response<AckResponseDto>

    /** DELETE request that carries a body. */
    @HTTP(method = "DELETE", path = "auction_users/destroy.json", hasBody = true)
    suspend fun leaveAuction(@Body body: JoinAuctionRequestDto): Response<AckResponseDto>

    /**
     * Returns the shared ack DTO rather than bid data; getBids is the call that reads the bids on
     * an item.
     */
    @POST("bids/new.json")
    suspend fun bidOnItem(@Body body: BidRequestDto): Response<AckResponseDto>

    /**
     * reservePriceBid and buyNowBidItem take the same request DTO and differ only in path, so the
     * endpoint chosen, not the body type, picks the kind of bid.
     */
    @POST("bids/reserve_price.json")
    suspend fun reservePriceBid(@Body body: ReservePriceOrBuyNowBidRequestDto): Response<AckResponseDto>

    /**
     * Same body type as reservePriceBid, posted to the buy-now path.
     */
    @POST("bids/allow_buy_now.json")
    suspend fun buyNowBidItem(@Body body: ReservePriceOrBuyNowBidRequestDto): Response<AckResponseDto>

    /**
     * Uses its own request DTO, separate from an ordinary bid, and its own path.
     */
    @POST("bids/max_bid.json")
    suspend fun maxBid(@Body body: MaxBidRequestDto): Response<AckResponseDto>

    /**
     * The item id is sent twice, once in the {eventItemId} path segment and once as the
     * event_item_id query value; these are separate arguments that nothing here ties together, so
     * a caller supplies each. limit is omitted when null.
     */
    @GET("event_items/{eventItemId}/bids.json")
    suspend fun getBids(
        @Path("eventItemId") eventItemId: String,
        @Query("api_key") apiKey: String,
        @Query("event_item_id") eventItemIdQuery: String,
        @Query("limit") limit: String? = null,
    ): Response<BidsListResponseDto>

    // -----------------------------------------------------------------------
    // Raffles / buy / discounts / watch list
    // -----------------------------------------------------------------------
    @POST("raffles/new.json")
    suspend fun raffleOnItem(@Body body: RaffleRequestDto): Response<AckResponseDto>

    /**
     * The item id fills the path segment while the order details travel in the body; unlike the
     * bid calls, it returns a dedicated purchase response DTO.
     */
    @POST("event_items/{eventItemId}/buy.json")
    suspend fun buyItem(
        @Path("eventItemId") eventItemId: String,
        @Body body: BuyItemRequestDto,
    ): Response<BuyItemResponseDto>

    /**
     * Only an ack comes back; the discount claimed is described entirely by the request body.
     */
    @POST("user_discounts/user_discount.json")
    suspend fun claimDiscount(@Body body: ClaimDiscountRequestDto): Response<AckResponseDto>

    /**
     * Posted under the market_place path rather than under event_items.
     */
    @POST("market_place/claim_utility.json")
    suspend fun claimUtility(@Body body: ClaimUtilityRequestDto): Response<AckResponseDto>

    /**
     * Returns a watch-count DTO instead of an ack, so the response carries count data back to the
     * caller.
     */
    @POST("event_items/increase_watch_count.json")
    suspend fun updateWatchCount(@Body body: UpdateWatchCountRequestDto): Response<WatchCountResponseDto>

    /**
     * Pairs with deleteItemFromWishList, and both send the same WishlistMutationRequestDto.
     */
    @POST("event_items/add_to_wishlist.json")
    suspend fun addItemToWishList(@Body body: WishlistMutationRequestDto): Response<AckResponseDto>

    @HTTP(method = "DELETE", path = "event_items/remove_from_wishlist.json", hasBody = true)
    suspend fun deleteItemFromWishList(@Body body: WishlistMutationRequestDto): Response<AckResponseDto>

    /**
     * Unpaged: the wish list arrives in one WishlistResponseDto.
     */
    @GET("event_items/wishlists.json")
    suspend fun getMyWishListItems(@Query("api_key") apiKey: String): Response<WishlistResponseDto>

    // -----------------------------------------------------------------------
    // My items / account
    // -----------------------------------------------------------------------
    @GET("requests.json")
    suspend fun getMyRequestItems(
        @Query("api_key") apiKey: String,
        @Query("page_no") pageNo: Int,
        @Query("per_page") perPage: Int,
        @Query("event_item_type_id") eventItemTypeId: String? = null,
        @Query("resold") resold: String? = null,
    ): Response<RequestsListResponseDto>

    /**
     * No paging or filter arguments are sent for this list.
     */
    @GET("users/user_bid_event_items.json")
    suspend fun getAllMyBids(@Query("api_key") apiKey: String): Response<UserBidEventItemsResponseDto>

    /**
     * A POST with no body: the request id fills the {requestItemId} path segment and the key goes
     * in the query string.
     */
    @POST("requests/{requestItemId}/withdraw.json")
    suspend fun redeemRequestItem(
        @Path("requestItemId") requestItemId: String,
        @Query("api_key") apiKey: String,
    ): Response<AckResponseDto>

    /**
     * Unpaged history read that is keyed only by api_key.
     */
    @GET("users/user_activity_history.json")
    suspend fun getAccountHistory(@Query("api_key") apiKey: String): Response<ActivityHistoryResponseDto>

    /**
     * Read keyed by api_key whose result parses into UserOffersResponseDto.
     */
    @GET("users/user_marketplace_owned_items.json")
    suspend fun getUserOffers(@Query("api_key") apiKey: String): Response<UserOffersResponseDto>

    /**
     * Answers with the user envelope rather than an ack.
     */
    @POST("users/shipping_address.json")
    suspend fun updateUserShippingAddress(@Body body: UpdateShippingAddressRequestDto): Response<UserEnvelopeDto>

    /**
     * Both the session key and postal_code are required query values.
     */
    @GET("users/detail_by_postal_code.json")
    suspend fun getCityAndState(
        @Query("api_key") apiKey: String,
        @Query("postal_code") postalCode: String,
    ): Response<CityAndStateResponseDto>

    @GET
    suspend fun getAddressSuggestions(
        @Url url: String,
        @Query("apiKey") hereApiKey: String,
        @Query("q") query: String,
        @Query("limit") limit: String = "5",
    ): Response<HereGeocodeResponseDto>

    // -----------------------------------------------------------------------
    // Stripe
    // -----------------------------------------------------------------------
    @GET("users/get_vendor_and_stripe_requirements")
    suspend fun getStripeSellerStatus(@Query("api_key") apiKey: String): Response<StripeSellerStatusResponseDto>

    /**
     * Returns the user envelope, like addStripeCard, rather than an ack.
     */
    @POST("stripes/stripe_connect.json")
    suspend fun stripeSellerOnboarding(@Body body: StripeSellerOnboardingRequestDto): Response<UserEnvelopeDto>

    /**
     * Also answers with the user envelope.
     */
    @POST("stripes/add_card.json")
    suspend fun addStripeCard(@Body body: AddStripeCardRequestDto): Response<UserEnvelopeDto>

    /**
     * Has its own response DTO rather than the user envelope used by the neighbouring card call.
     */
    @POST("stripes/default_card.json")
    suspend fun setDefaultStripeCard(@Body body: DefaultStripeCardRequestDto): Response<DefaultStripeCardResponseDto>

    /**
     * Request and response each have a dedicated DTO for the ephemeral key exchange.
     */
    @POST("stripes/ephemeral_keys.json")
    suspend fun createStripeEphemeralKey(@Body body: StripeEphemeralKeyRequestDto): Response<StripeEphemeralKeyResponseDto>

    /**
     * Unlike most paths here, this one has no .json suffix; Retrofit sends it exactly as written,
     * relative to the base URL.
     */
    @POST("stripes/setup_stripe_intent")
    suspend fun createStripeSetupIntent(@Body body: StripeSetupIntentRequestDto): Response<StripeSetupIntentResponseDto>

    /**
     * Also without the .json suffix; unlike stripeSellerOnboarding, it returns its own response
     * DTO instead of the user envelope.
     */
    @POST("stripes/embedded_onboarding")
    suspend fun stripeEmbeddedSellerOnboardingURL(
        @Body body: StripeEmbeddedOnboardingRequestDto,
    ): Response<StripeEmbeddedOnboardingResponseDto>

    /**
     * Balance read keyed by api_key only.
     */
    @GET("stripes/credit_balance.json")
    suspend fun getUserCreditBalance(@Query("api_key") apiKey: String): Response<StripeCreditBalanceResponseDto>

    // -----------------------------------------------------------------------
    // Marketplace
    // -----------------------------------------------------------------------
    @GET("market_place/tradeable_items.json")
    suspend fun getMarketplaceItems(
        @Query("api_key") apiKey: String,
        @Query("page_no") pageNo: Int,
        @Query("per_page") perPage: Int,
    ): Response<EventItemsListResponseDto>

    /**
     * Same paging arguments and list DTO as getMarketplaceItems, on a different path.
     */
    @GET("market_place/items.json")
    suspend fun getDigitalCollectibles(
        @Query("api_key") apiKey: String,
        @Query("page_no") pageNo: Int,
        @Query("per_page") perPage: Int,
    ): Response<EventItemsListResponseDto>

    /**
     * Unpaged, and it returns a type separate from the shared item list DTO.
     */
    @GET("market_place/my_items.json")
    suspend fun getMyDigitalItems(@Query("api_key") apiKey: String): Response<MyDigitalItemsResponseDto>

    /**
     * Ownership check by sku_id, answered by IsOwnerResponseDto.
     */
    @GET("market_place/is_owner.json")
    suspend fun isOwnerOfDigitalAsset(
        @Query("api_key") apiKey: String,
        @Query("sku_id") skuId: String,
    ): Response<IsOwnerResponseDto>

    /**
     * The resale offer travels in the body, and only an ack comes back.
     */
    @POST("market_place/resale.json")
    suspend fun offerItemForTrade(@Body body: OfferItemForTradeRequestDto): Response<AckResponseDto>

    /**
     * Sits under the requests path, though declared among the marketplace calls; only an ack comes
     * back.
     */
    @POST("requests/reclaim_event_item.json")
    suspend fun reclaimEventItem(@Body body: ReclaimEventItemRequestDto): Response<AckResponseDto>

    /**
     * Every filter is optional and omitted when null, so a call with only apiKey sends no item
     * filter; perPage is a String here, unlike the Int paging arguments elsewhere, and no page_no
     * is sent.
     */
    @GET("market_place/transaction_history.json")
    suspend fun getTransactionHistory(
        @Query("api_key") apiKey: String,
        @Query("item_id") itemId: String? = null,
        @Query("digital_item_id") digitalItemId: String? = null,
        @Query("sku_id") skuId: String? = null,
        @Query("per_page") perPage: String? = null,
    ): Response<TransactionsResponseDto>

    // -----------------------------------------------------------------------
    // Mystery boxes / loyalty / settings / misc
    // -----------------------------------------------------------------------
    @POST("event_items/instant_ship_surprise.json")
    suspend fun shipMysteryBox(@Body body: ShipMysteryBoxRequestDto): Response<AckResponseDto>

    /**
     * A GET that picks the box by the request_id query value and returns the reveal response DTO.
     */
    @GET("event_items/instant_reveal_now.json")
    suspend fun revealMysteryBox(
        @Query("api_key") apiKey: String,
        @Query("request_id") requestId: String,
    ): Response<RevealMysteryBoxResponseDto>

    /**
     * A GET keyed by request_id, like revealMysteryBox, but answered with the shared ack DTO.
     */
    @GET("event_items/mystery_credit_balance.json")
    suspend fun buyBackMysteryBox(
        @Query("api_key") apiKey: String,
        @Query("request_id") requestId: String,
    ): Response<AckResponseDto>

    /**
     * Keyed by item_id; this path has no .json suffix.
     */
    @GET("items/mystery_components")
    suspend fun getMysteryItemComponents(
        @Query("api_key") apiKey: String,
        @Query("item_id") itemId: String,
    ): Response<MysteryComponentsResponseDto>

    /**
     * Point totals for the user the api_key identifies.
     */
    @GET("users/users_total_points.json")
    suspend fun getUserLoyaltyPoints(@Query("api_key") apiKey: String): Response<UserLoyaltyPointsResponseDto>

    /**
     * Loyalty config is read without the .json suffix, in a call separate from the user's point
     * totals.
     */
    @GET("settings/get_loyalty_config")
    suspend fun getLoyaltyConfig(@Query("api_key") apiKey: String): Response<LoyaltyConfigResponseDto>

    /**
     * A GET keyed by request_id, answered by RedeemNftPointsResponseDto.
     */
    @GET("market_place/get_nft_points")
    suspend fun redeemNftPoints(
        @Query("api_key") apiKey: String,
        @Query("request_id") requestId: String,
    ): Response<RedeemNftPointsResponseDto>

    /**
     * Leaderboard read keyed by the session key only.
     */
    @GET("users/leaderboard.json")
    suspend fun getLeaderboard(@Query("api_key") apiKey: String): Response<LeaderboardResponseDto>

    /**
     * Company settings read keyed by the session key only.
     */
    @GET("companies/get_company.json")
    suspend fun getCompanySettings(@Query("api_key") apiKey: String): Response<CompanySettingsResponseDto>

    /**
     * Posts the verification input in the body and returns a dedicated result DTO rather than an
     * ack.
     */
    @POST("event_items/certificate_verification.json")
    suspend fun verifyAuthenticity(@Body body: VerifyAuthenticityRequestDto): Response<VerifyAuthenticityResponseDto>

    /**
     * The issue report travels in the body, and only an ack comes back.
     */
    @POST("zendesk/request.json")
    suspend fun reportIssue(@Body body: ReportIssueRequestDto): Response<AckResponseDto>

    /**
     * Ads read keyed by api_key only.
     */
    @GET("ads/get_ads.json")
    suspend fun getAds(@Query("api_key") apiKey: String): Response<AdsResponseDto>

    /**
     * The notification setting travels in the body, and the response is the user envelope.
     */
    @POST("users/enable_disable_notifications.json")
    suspend fun enableNotifications(@Body body: EnableNotificationsRequestDto): Response<UserEnvelopeDto>
}
