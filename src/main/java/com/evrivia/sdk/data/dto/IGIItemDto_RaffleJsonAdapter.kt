/*
 * Converts between JSON objects and IGIItemDto.Raffle using Moshi's streaming reader and writer.
 * The constructor asks the Moshi instance once for one adapter per value type, and these are
 * reused for every field of that type. fromJson collects each recognised key into a local nullable
 * variable and then builds the Raffle from them. toJson writes all 29 keys in the same order as
 * the options table. The JSON names differ from the property names in places: "description",
 * "item", "closes_at" and "disable_shipping" map to itemDescription, itemCore,
 * closesAtEpochSeconds and shippingAndCCDisabled.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class IGIItemDto_RaffleJsonAdapter(moshi: Moshi) : JsonAdapter<IGIItemDto.Raffle>() {

    /**
     * selectName returns a key's position in this list, and fromJson's when branches 0 to 28
     * depend on that position. A new key must be appended here, and it needs a matching branch and
     * write step. Inserting a key in the middle would shift every later index onto the wrong
     * variable.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "title",
        "description",
        "item_type",
        "item_type_id",
        "status",
        "category",
        "player",
        "photos",
        "sku_id",
        "is_digital",
        "is_mystery_box",
        "event_id",
        "closes_at",
        "is_free_shipping",
        "is_point_purchase_item",
        "purchase_points",
        "is_charity_auction",
        "item",
        "entry_fee",
        "total_tickets",
        "user_tickets",
        "price",
        "raffle_joined_count",
        "referral_code_mandatory",
        "disable_shipping",
        "channel_name",
        "winners",
        "discounted_offers",
    )

    /**
     * Boxed Long (javaObjectType) is used so that a JSON null can become a Kotlin null. The name
     * given is only the first field served: this one adapter also reads and writes event_id and
     * closes_at.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")
    /**
     * One string adapter serves every String field, from title through channel_name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * newParameterizedType keeps the element type IGIPhotoDto, which the List class alone would
     * lose to erasure, so each array element is parsed as a photo DTO.
     */
    private val nullableListOfIGIPhotoDtoAdapter: JsonAdapter<List<IGIPhotoDto>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, IGIPhotoDto::class.java),
        emptySet(),
        "photos",
    )
    /**
     * Shared by all seven Boolean flags, from is_digital through disable_shipping.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isDigital")
    /**
     * Shared by purchase_points, total_tickets, user_tickets and raffle_joined_count.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "purchasePoints")
    private val nullableItemCoreDtoAdapter: JsonAdapter<ItemCoreDto?> = moshi.adapter(ItemCoreDto::class.java, emptySet(), "itemCore")
    /**
     * Shared by entry_fee and price.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "entryFee")
    private val nullableListOfRaffleWinnerDtoAdapter: JsonAdapter<List<RaffleWinnerDto>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, RaffleWinnerDto::class.java),
        emptySet(),
        "winners",
    )
    private val nullableListOfDiscountedOfferDtoAdapter: JsonAdapter<List<DiscountedOfferDto>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, DiscountedOfferDto::class.java),
        emptySet(),
        "discountedOffers",
    )

    /**
     * Every field starts as null, so a key absent from the JSON leaves its property null, and keys
     * may arrive in any order. If a key appears twice, the later value overwrites the earlier one.
     * For example, {"id":5,"foo":1,"id":7} gives id 7, skips foo, and leaves the other 28
     * properties null.
     */
    override fun fromJson(reader: JsonReader): IGIItemDto.Raffle {
        var id: Long? = null
        var title: String? = null
        var itemDescription: String? = null
        var itemType: String? = null
        var itemTypeId: String? = null
        var status: String? = null
        var category: String? = null
        var player: String? = null
        var photos: List<IGIPhotoDto>? = null
        var skuId: String? = null
        var isDigital: Boolean? = null
        var isMysteryBox: Boolean? = null
        var eventId: Long? = null
        var closesAtEpochSeconds: Long? = null
        var isFreeShipping: Boolean? = null
        var isPointPurchaseItem: Boolean? = null
        var purchasePoints: Int? = null
        var isCharityAuction: Boolean? = null
        var itemCore: ItemCoreDto? = null
        var entryFee: Double? = null
        var totalTickets: Int? = null
        var userTickets: Int? = null
        var price: Double? = null
        var raffleJoinedCount: Int? = null
        var referralCodeMandatory: Boolean? = null
        var shippingAndCCDisabled: Boolean? = null
        var channelName: String? = null
        var winners: List<RaffleWinnerDto>? = null
        var discountedOffers: List<DiscountedOfferDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A name that matches no entry in options returns -1. At that point the name has not
            // yet been consumed, so the -1 branch skips both the name and its value. Unknown keys
            // are therefore dropped without error.
            when (reader.selectName(options)) {
                0 -> id = nullableLongAdapter.fromJson(reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> itemDescription = nullableStringAdapter.fromJson(reader)
                3 -> itemType = nullableStringAdapter.fromJson(reader)
                4 -> itemTypeId = nullableStringAdapter.fromJson(reader)
                5 -> status = nullableStringAdapter.fromJson(reader)
                6 -> category = nullableStringAdapter.fromJson(reader)
                7 -> player = nullableStringAdapter.fromJson(reader)
                8 -> photos = nullableListOfIGIPhotoDtoAdapter.fromJson(reader)
                9 -> skuId = nullableStringAdapter.fromJson(reader)
                10 -> isDigital = nullableBooleanAdapter.fromJson(reader)
                11 -> isMysteryBox = nullableBooleanAdapter.fromJson(reader)
                12 -> eventId = nullableLongAdapter.fromJson(reader)
                13 -> closesAtEpochSeconds = nullableLongAdapter.fromJson(reader)
                14 -> isFreeShipping = nullableBooleanAdapter.fromJson(reader)
                15 -> isPointPurchaseItem = nullableBooleanAdapter.fromJson(reader)
                16 -> purchasePoints = nullableIntAdapter.fromJson(reader)
                17 -> isCharityAuction = nullableBooleanAdapter.fromJson(reader)
                18 -> itemCore = nullableItemCoreDtoAdapter.fromJson(reader)
                // entry_fee and price are read as Double, so a JSON integer such as 10 arrives as
                // 10.0.
                19 -> entryFee = nullableDoubleAdapter.fromJson(reader)
                20 -> totalTickets = nullableIntAdapter.fromJson(reader)
                21 -> userTickets = nullableIntAdapter.fromJson(reader)
                22 -> price = nullableDoubleAdapter.fromJson(reader)
                23 -> raffleJoinedCount = nullableIntAdapter.fromJson(reader)
                24 -> referralCodeMandatory = nullableBooleanAdapter.fromJson(reader)
                25 -> shippingAndCCDisabled = nullableBooleanAdapter.fromJson(reader)
                26 -> channelName = nullableStringAdapter.fromJson(reader)
                27 -> winners = nullableListOfRaffleWinnerDtoAdapter.fromJson(reader)
                28 -> discountedOffers = nullableListOfDiscountedOfferDtoAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // This consumes the closing brace, leaving the reader just past this object for whatever
        // parent adapter called it.
        reader.endObject()
        // Named arguments bind each local to its property, so the order of the constructor
        // parameters does not matter here.
        return IGIItemDto.Raffle(
            id = id,
            title = title,
            itemDescription = itemDescription,
            itemType = itemType,
            itemTypeId = itemTypeId,
            status = status,
            category = category,
            player = player,
            photos = photos,
            skuId = skuId,
            isDigital = isDigital,
            isMysteryBox = isMysteryBox,
            eventId = eventId,
            closesAtEpochSeconds = closesAtEpochSeconds,
            isFreeShipping = isFreeShipping,
            isPointPurchaseItem = isPointPurchaseItem,
            purchasePoints = purchasePoints,
            isCharityAuction = isCharityAuction,
            itemCore = itemCore,
            entryFee = entryFee,
            totalTickets = totalTickets,
            userTickets = userTickets,
            price = price,
            raffleJoinedCount = raffleJoinedCount,
            referralCodeMandatory = referralCodeMandatory,
            shippingAndCCDisabled = shippingAndCCDisabled,
            channelName = channelName,
            winners = winners,
            discountedOffers = discountedOffers,
        )
    }

    /**
     * A null Raffle is rejected with an exception rather than written; a caller that must write
     * null wraps this adapter in nullSafe(). Each name is written just before its value, as the
     * writer expects. Null properties are passed to their nullable adapters, so whether they
     * appear in the output depends on how the writer handles nulls.
     */
    override fun toJson(writer: JsonWriter, value_: IGIItemDto.Raffle?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.itemDescription)
        writer.name("item_type")
        nullableStringAdapter.toJson(writer, value_.itemType)
        writer.name("item_type_id")
        nullableStringAdapter.toJson(writer, value_.itemTypeId)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("category")
        nullableStringAdapter.toJson(writer, value_.category)
        writer.name("player")
        nullableStringAdapter.toJson(writer, value_.player)
        writer.name("photos")
        nullableListOfIGIPhotoDtoAdapter.toJson(writer, value_.photos)
        writer.name("sku_id")
        nullableStringAdapter.toJson(writer, value_.skuId)
        writer.name("is_digital")
        nullableBooleanAdapter.toJson(writer, value_.isDigital)
        writer.name("is_mystery_box")
        nullableBooleanAdapter.toJson(writer, value_.isMysteryBox)
        writer.name("event_id")
        nullableLongAdapter.toJson(writer, value_.eventId)
        writer.name("closes_at")
        nullableLongAdapter.toJson(writer, value_.closesAtEpochSeconds)
        writer.name("is_free_shipping")
        nullableBooleanAdapter.toJson(writer, value_.isFreeShipping)
        writer.name("is_point_purchase_item")
        nullableBooleanAdapter.toJson(writer, value_.isPointPurchaseItem)
        writer.name("purchase_points")
        nullableIntAdapter.toJson(writer, value_.purchasePoints)
        writer.name("is_charity_auction")
        nullableBooleanAdapter.toJson(writer, value_.isCharityAuction)
        // The nested ItemCoreDto object is written under the key "item", mirroring index 18 in
        // fromJson.
        writer.name("item")
        nullableItemCoreDtoAdapter.toJson(writer, value_.itemCore)
        writer.name("entry_fee")
        nullableDoubleAdapter.toJson(writer, value_.entryFee)
        writer.name("total_tickets")
        nullableIntAdapter.toJson(writer, value_.totalTickets)
        writer.name("user_tickets")
        nullableIntAdapter.toJson(writer, value_.userTickets)
        writer.name("price")
        nullableDoubleAdapter.toJson(writer, value_.price)
        writer.name("raffle_joined_count")
        nullableIntAdapter.toJson(writer, value_.raffleJoinedCount)
        writer.name("referral_code_mandatory")
        nullableBooleanAdapter.toJson(writer, value_.referralCodeMandatory)
        // The property shippingAndCCDisabled goes out under "disable_shipping", the same key it is
        // read from.
        writer.name("disable_shipping")
        nullableBooleanAdapter.toJson(writer, value_.shippingAndCCDisabled)
        writer.name("channel_name")
        nullableStringAdapter.toJson(writer, value_.channelName)
        writer.name("winners")
        nullableListOfRaffleWinnerDtoAdapter.toJson(writer, value_.winners)
        writer.name("discounted_offers")
        nullableListOfDiscountedOfferDtoAdapter.toJson(writer, value_.discountedOffers)
        writer.endObject()
    }

    /**
     * The capacity 39 equals the length of the result: 21 characters for "GeneratedJsonAdapter(",
     * 17 for "IGIItemDto.Raffle" and 1 for ")".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("IGIItemDto.Raffle").append(')')
    }
}
