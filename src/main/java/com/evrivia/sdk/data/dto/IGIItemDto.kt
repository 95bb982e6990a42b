/*
 * Models one listing item as a sealed family of six Moshi-decoded data classes: Buy, Bid, Auction,
 * Raffle, Discount and Gift. The abstract base declares nineteen shared properties, and every
 * subtype overrides each of them with the same JSON keys. Each subtype then adds its own
 * kind-specific fields after the shared ones. Every property is nullable and has no default, so
 * Moshi's generated adapter leaves a property null when its key is missing or null. Because each
 * subtype is a data class, equality, hashing and copy cover all of its constructor properties,
 * shared and specific alike.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A listing item. The base type holds the fields every item kind shares; each subtype adds
 * the fields specific to its kind.
 */
sealed class IGIItemDto {
    /**
     * The shared properties are internal and abstract, so they have no backing field here; each
     * data subtype supplies the storage through its constructor. An override declared without its
     * own visibility modifier takes the visibility of the member it overrides, so these nineteen
     * stay internal in every subtype. The kind-specific properties have no modifier and are
     * therefore public. Several property names differ from their JSON keys: itemDescription is
     * read from description, and closesAtEpochSeconds is read as a Long from closes_at, with the
     * unit stated only in the property name. Nothing in these classes checks that item_type or
     * item_type_id agrees with the subtype being decoded. Adding a shared property means declaring
     * it here and overriding it in all six subtypes.
     */
    internal abstract val id: Long?
    internal abstract val title: String?
    internal abstract val itemDescription: String?
    internal abstract val itemType: String?
    internal abstract val itemTypeId: String?
    internal abstract val status: String?
    internal abstract val category: String?
    internal abstract val player: String?
    internal abstract val photos: List<IGIPhotoDto>?
    internal abstract val skuId: String?
    internal abstract val isDigital: Boolean?
    internal abstract val isMysteryBox: Boolean?
    internal abstract val eventId: Long?
    internal abstract val closesAtEpochSeconds: Long?
    internal abstract val isFreeShipping: Boolean?
    internal abstract val isPointPurchaseItem: Boolean?
    internal abstract val purchasePoints: Int?
    internal abstract val isCharityAuction: Boolean?
    internal abstract val itemCore: ItemCoreDto?

    @JsonClass(generateAdapter = true)
    data class Buy(
        @Json(name = "id")
        override val id: Long?,
        @Json(name = "title")
        override val title: String?,
        @Json(name = "description")
        override val itemDescription: String?,
        @Json(name = "item_type")
        override val itemType: String?,
        @Json(name = "item_type_id")
        override val itemTypeId: String?,
        @Json(name = "status")
        override val status: String?,
        @Json(name = "category")
        override val category: String?,
        @Json(name = "player")
        override val player: String?,
        @Json(name = "photos")
        override val photos: List<IGIPhotoDto>?,
        @Json(name = "sku_id")
        override val skuId: String?,
        @Json(name = "is_digital")
        override val isDigital: Boolean?,
        @Json(name = "is_mystery_box")
        override val isMysteryBox: Boolean?,
        @Json(name = "event_id")
        override val eventId: Long?,
        @Json(name = "closes_at")
        override val closesAtEpochSeconds: Long?,
        @Json(name = "is_free_shipping")
        override val isFreeShipping: Boolean?,
        @Json(name = "is_point_purchase_item")
        override val isPointPurchaseItem: Boolean?,
        @Json(name = "purchase_points")
        override val purchasePoints: Int?,
        @Json(name = "is_charity_auction")
        override val isCharityAuction: Boolean?,
        @Json(name = "item")
        override val itemCore: ItemCoreDto?,
        @Json(name = "price")
        val price: Double?,
        @Json(name = "quantity")
        val quantity: Int?,
        @Json(name = "is_instant_mystery_box")
        val isInstantMysteryBox: Boolean?,
        @Json(name = "credit_points")
        val creditValue: Double?,
        @Json(name = "channel_name")
        val channelName: String?,
        @Json(name = "is_give_bonus")
        val isGiveBonus: Boolean?,
        @Json(name = "bonus_points")
        val bonusPoints: Int?,
    ) : IGIItemDto()

    /**
     * Bid adds bidding state on top of the shared fields. Its startingPrice is read from the key
     * price, whereas Auction reads its startingPrice from starting_price, so the two subtypes
     * expect the same Kotlin name under different JSON keys. The current bid and the max-bid
     * details arrive as nested objects, decoded with whatever adapters Moshi holds for IGIBidDto
     * and MaxBidInfoDto. A null nested object and a missing key both yield null. Bid also carries
     * the buy-now and increment settings: allowBuyNow, buyNowPrice, bidDenomination and
     * fixedIncrement. It shares channel_name, is_give_bonus and bonus_points with Buy and Auction.
     */
    @JsonClass(generateAdapter = true)
    data class Bid(
        @Json(name = "id")
        override val id: Long?,
        @Json(name = "title")
        override val title: String?,
        @Json(name = "description")
        override val itemDescription: String?,
        @Json(name = "item_type")
        override val itemType: String?,
        @Json(name = "item_type_id")
        override val itemTypeId: String?,
        @Json(name = "status")
        override val status: String?,
        @Json(name = "category")
        override val category: String?,
        @Json(name = "player")
        override val player: String?,
        @Json(name = "photos")
        override val photos: List<IGIPhotoDto>?,
        @Json(name = "sku_id")
        override val skuId: String?,
        @Json(name = "is_digital")
        override val isDigital: Boolean?,
        @Json(name = "is_mystery_box")
        override val isMysteryBox: Boolean?,
        @Json(name = "event_id")
        override val eventId: Long?,
        @Json(name = "closes_at")
        override val closesAtEpochSeconds: Long?,
        @Json(name = "is_free_shipping")
        override val isFreeShipping: Boolean?,
        @Json(name = "is_point_purchase_item")
        override val isPointPurchaseItem: Boolean?,
        @Json(name = "purchase_points")
        override val purchasePoints: Int?,
        @Json(name = "is_charity_auction")
        override val isCharityAuction: Boolean?,
        @Json(name = "item")
        override val itemCore: ItemCoreDto?,
        @Json(name = "price")
        val startingPrice: Double?,
        @Json(name = "current_bid")
        val currentBid: IGIBidDto?,
        @Json(name = "max_bid")
        val maxBid: MaxBidInfoDto?,
        @Json(name = "bidder_count")
        val bidderCount: Int?,
        @Json(name = "reserve_price")
        val reservePrice: Double?,
        @Json(name = "bid_denomination")
        val bidDenomination: Double?,
        @Json(name = "fixed_increment")
        val fixedIncrement: Boolean?,
        @Json(name = "allow_buy_now")
        val allowBuyNow: Boolean?,
        @Json(name = "buy_now_price")
        val buyNowPrice: Double?,
        @Json(name = "enable_max_bid")
        val maxBidEnabled: Boolean?,
        @Json(name = "auction_type")
        val auctionType: String?,
        @Json(name = "channel_name")
        val channelName: String?,
        @Json(name = "is_give_bonus")
        val isGiveBonus: Boolean?,
        @Json(name = "bonus_points")
        val bonusPoints: Int?,
    ) : IGIItemDto()

    /**
     * Auction holds its live state in one nested current_auction object rather than in the flat
     * bid fields that Bid declares. It repeats reserve_price and auction_type with the same keys
     * Bid uses, but its starting price is read from starting_price, not from price. Like Buy and
     * Bid, it declares the bonus pair is_give_bonus and bonus_points. It also declares
     * channel_name. Raffle declares channel_name but neither bonus field, and Discount and Gift
     * declare none of these three.
     */
    @JsonClass(generateAdapter = true)
    data class Auction(
        @Json(name = "id")
        override val id: Long?,
        @Json(name = "title")
        override val title: String?,
        @Json(name = "description")
        override val itemDescription: String?,
        @Json(name = "item_type")
        override val itemType: String?,
        @Json(name = "item_type_id")
        override val itemTypeId: String?,
        @Json(name = "status")
        override val status: String?,
        @Json(name = "category")
        override val category: String?,
        @Json(name = "player")
        override val player: String?,
        @Json(name = "photos")
        override val photos: List<IGIPhotoDto>?,
        @Json(name = "sku_id")
        override val skuId: String?,
        @Json(name = "is_digital")
        override val isDigital: Boolean?,
        @Json(name = "is_mystery_box")
        override val isMysteryBox: Boolean?,
        @Json(name = "event_id")
        override val eventId: Long?,
        @Json(name = "closes_at")
        override val closesAtEpochSeconds: Long?,
        @Json(name = "is_free_shipping")
        override val isFreeShipping: Boolean?,
        @Json(name = "is_point_purchase_item")
        override val isPointPurchaseItem: Boolean?,
        @Json(name = "purchase_points")
        override val purchasePoints: Int?,
        @Json(name = "is_charity_auction")
        override val isCharityAuction: Boolean?,
        @Json(name = "item")
        override val itemCore: ItemCoreDto?,
        @Json(name = "starting_price")
        val startingPrice: Double?,
        @Json(name = "reserve_price")
        val reservePrice: Double?,
        @Json(name = "auction_type")
        val auctionType: String?,
        @Json(name = "channel_name")
        val channelName: String?,
        @Json(name = "current_auction")
        val currentAuction: IGICurrentAuctionDto?,
        @Json(name = "is_give_bonus")
        val isGiveBonus: Boolean?,
        @Json(name = "bonus_points")
        val bonusPoints: Int?,
    ) : IGIItemDto()

    /**
     * Raffle adds ticket counts, an entry fee and a price, two list fields and a referral flag.
     * The property shippingAndCCDisabled is read from the single key disable_shipping, so one
     * boolean in the JSON fills a property whose name covers more than shipping. Its list
     * elements, winners and discountedOffers, are decoded through the adapters for RaffleWinnerDto
     * and DiscountedOfferDto. A missing list is null rather than empty, so callers must handle
     * both a null list and an empty one. Because Raffle is a data class, two instances with
     * identical ids still compare unequal if any ticket count or list element differs.
     */
    @JsonClass(generateAdapter = true)
    data class Raffle(
        @Json(name = "id")
        override val id: Long?,
        @Json(name = "title")
        override val title: String?,
        @Json(name = "description")
        override val itemDescription: String?,
        @Json(name = "item_type")
        override val itemType: String?,
        @Json(name = "item_type_id")
        override val itemTypeId: String?,
        @Json(name = "status")
        override val status: String?,
        @Json(name = "category")
        override val category: String?,
        @Json(name = "player")
        override val player: String?,
        @Json(name = "photos")
        override val photos: List<IGIPhotoDto>?,
        @Json(name = "sku_id")
        override val skuId: String?,
        @Json(name = "is_digital")
        override val isDigital: Boolean?,
        @Json(name = "is_mystery_box")
        override val isMysteryBox: Boolean?,
        @Json(name = "event_id")
        override val eventId: Long?,
        @Json(name = "closes_at")
        override val closesAtEpochSeconds: Long?,
        @Json(name = "is_free_shipping")
        override val isFreeShipping: Boolean?,
        @Json(name = "is_point_purchase_item")
        override val isPointPurchaseItem: Boolean?,
        @Json(name = "purchase_points")
        override val purchasePoints: Int?,
        @Json(name = "is_charity_auction")
        override val isCharityAuction: Boolean?,
        @Json(name = "item")
        override val itemCore: ItemCoreDto?,
        @Json(name = "entry_fee")
        val entryFee: Double?,
        @Json(name = "total_tickets")
        val totalTickets: Int?,
        @Json(name = "user_tickets")
        val userTickets: Int?,
        @Json(name = "price")
        val price: Double?,
        @Json(name = "raffle_joined_count")
        val raffleJoinedCount: Int?,
        @Json(name = "referral_code_mandatory")
        val referralCodeMandatory: Boolean?,
        @Json(name = "disable_shipping")
        val shippingAndCCDisabled: Boolean?,
        @Json(name = "channel_name")
        val channelName: String?,
        @Json(name = "winners")
        val winners: List<RaffleWinnerDto>?,
        @Json(name = "discounted_offers")
        val discountedOffers: List<DiscountedOfferDto>?,
    ) : IGIItemDto()

    @JsonClass(generateAdapter = true)
    data class Discount(
        @Json(name = "id")
        override val id: Long?,
        @Json(name = "title")
        override val title: String?,
        @Json(name = "description")
        override val itemDescription: String?,
        @Json(name = "item_type")
        override val itemType: String?,
        @Json(name = "item_type_id")
        override val itemTypeId: String?,
        @Json(name = "status")
        override val status: String?,
        @Json(name = "category")
        override val category: String?,
        @Json(name = "player")
        override val player: String?,
        @Json(name = "photos")
        override val photos: List<IGIPhotoDto>?,
        @Json(name = "sku_id")
        override val skuId: String?,
        @Json(name = "is_digital")
        override val isDigital: Boolean?,
        @Json(name = "is_mystery_box")
        override val isMysteryBox: Boolean?,
        @Json(name = "event_id")
        override val eventId: Long?,
        @Json(name = "closes_at")
        override val closesAtEpochSeconds: Long?,
        @Json(name = "is_free_shipping")
        override val isFreeShipping: Boolean?,
        @Json(name = "is_point_purchase_item")
        override val isPointPurchaseItem: Boolean?,
        @Json(name = "purchase_points")
        override val purchasePoints: Int?,
        @Json(name = "is_charity_auction")
        override val isCharityAuction: Boolean?,
        @Json(name = "item")
        override val itemCore: ItemCoreDto?,
        @Json(name = "discount_code")
        val discountCode: String?,
        @Json(name = "discount_percentage")
        val discountValue: Double?,
        @Json(name = "discount_type")
        val discountType: String?,
    ) : IGIItemDto()

    /**
     * Gift is the narrowest subtype: beyond the nineteen shared fields it adds only
     * gift_conditions, kept as a raw String. It declares no price, channel or bonus fields. Code
     * that reads those fields through a when over IGIItemDto therefore needs a separate branch for
     * Gift, as it does for Discount. Because IGIItemDto is sealed, a when expression over it must
     * cover all six subtypes unless it has an else branch. Adding a seventh subtype breaks any
     * exhaustive when expression that lacks an else branch until that expression handles the new
     * subtype.
     */
    @JsonClass(generateAdapter = true)
    data class Gift(
        @Json(name = "id")
        override val id: Long?,
        @Json(name = "title")
        override val title: String?,
        @Json(name = "description")
        override val itemDescription: String?,
        @Json(name = "item_type")
        override val itemType: String?,
        @Json(name = "item_type_id")
        override val itemTypeId: String?,
        @Json(name = "status")
        override val status: String?,
        @Json(name = "category")
        override val category: String?,
        @Json(name = "player")
        override val player: String?,
        @Json(name = "photos")
        override val photos: List<IGIPhotoDto>?,
        @Json(name = "sku_id")
        override val skuId: String?,
        @Json(name = "is_digital")
        override val isDigital: Boolean?,
        @Json(name = "is_mystery_box")
        override val isMysteryBox: Boolean?,
        @Json(name = "event_id")
        override val eventId: Long?,
        @Json(name = "closes_at")
        override val closesAtEpochSeconds: Long?,
        @Json(name = "is_free_shipping")
        override val isFreeShipping: Boolean?,
        @Json(name = "is_point_purchase_item")
        override val isPointPurchaseItem: Boolean?,
        @Json(name = "purchase_points")
        override val purchasePoints: Int?,
        @Json(name = "is_charity_auction")
        override val isCharityAuction: Boolean?,
        @Json(name = "item")
        override val itemCore: ItemCoreDto?,
        @Json(name = "gift_conditions")
        val giftConditions: String?,
    ) : IGIItemDto()


}
