/*
 * Reads and writes IGIItemDto.Auction as a flat JSON object with 26 snake_case keys. The
 * constructor asks Moshi once for one adapter per value type, and each adapter is shared by every
 * field of that type, including the nested photos, item and current_auction objects. fromJson
 * gathers each recognized key into a local variable and builds the Auction only after the closing
 * brace, while toJson writes all 26 keys back in a fixed order. Some keys differ from the property
 * names: description, item and closes_at fill itemDescription, itemCore and closesAtEpochSeconds.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress(
    "DEPRECATION", "ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName",
    "UnusedImport", "unused", "REDUNDANT_PROJECTION", "UNUSED_EXPRESSION", "CAST_NEVER_SUCCEEDS",
    "NewApi", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
)
public class IGIItemDto_AuctionJsonAdapter(moshi: Moshi) : JsonAdapter<IGIItemDto.Auction>() {
    /**
     * The position of each name here is the index that selectName returns, so branches 0 through
     * 25 in fromJson depend on this exact order. Inserting or reordering a name without
     * renumbering those branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "description",
            "item_type", "item_type_id", "status", "category", "player", "photos", "sku_id",
            "is_digital", "is_mystery_box", "event_id", "closes_at", "is_free_shipping",
            "is_point_purchase_item", "purchase_points", "is_charity_auction", "item",
            "starting_price", "reserve_price", "auction_type", "channel_name", "current_auction",
            "is_give_bonus", "bonus_points")

    /**
     * Boxed Long through javaObjectType, so that null can be held. It serves id, event_id and
     * closes_at, and the third argument names a property for Moshi without choosing a JSON key.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    /**
     * This single String adapter reads and writes all ten text fields, from title through
     * channel_name, even though it is labelled title.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableListOfIGIPhotoDtoAdapter: JsonAdapter<List<IGIPhotoDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, IGIPhotoDto::class.java),
        emptySet(), "photos")

    /**
     * Shared by the six is_ flags.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isDigital")

    /**
     * Shared by purchase_points and bonus_points.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "purchasePoints")

    /**
     * Used for the nested object under the JSON key item, which fills itemCore.
     */
    private val nullableItemCoreDtoAdapter: JsonAdapter<ItemCoreDto?> =
        moshi.adapter(ItemCoreDto::class.java, emptySet(), "itemCore")

    /**
     * Shared by starting_price and reserve_price.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "startingPrice")

    private val nullableIGICurrentAuctionDtoAdapter: JsonAdapter<IGICurrentAuctionDto?> =
        moshi.adapter(IGICurrentAuctionDto::class.java, emptySet(), "currentAuction")

    /**
     * The capacity of 40 equals the label length: 21 characters for the opening text, 18 for
     * IGIItemDto.Auction and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("IGIItemDto.Auction").append(')')
    }

    /**
     * Every field starts as null, so a key that is absent from the JSON leaves its property null
     * instead of failing, and no field is required.
     */
    public override fun fromJson(reader: JsonReader): IGIItemDto.Auction {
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
        var startingPrice: Double? = null
        var reservePrice: Double? = null
        var auctionType: String? = null
        var channelName: String? = null
        var currentAuction: IGICurrentAuctionDto? = null
        var isGiveBonus: Boolean? = null
        var bonusPoints: Int? = null
        // Throws if the next token is not the start of an object, such as an array or a bare
        // value.
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice is assigned twice, so the later value wins.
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
                // closes_at is read as a whole number straight into closesAtEpochSeconds, with no
                // conversion here.
                13 -> closesAtEpochSeconds = nullableLongAdapter.fromJson(reader)
                14 -> isFreeShipping = nullableBooleanAdapter.fromJson(reader)
                15 -> isPointPurchaseItem = nullableBooleanAdapter.fromJson(reader)
                16 -> purchasePoints = nullableIntAdapter.fromJson(reader)
                17 -> isCharityAuction = nullableBooleanAdapter.fromJson(reader)
                18 -> itemCore = nullableItemCoreDtoAdapter.fromJson(reader)
                19 -> startingPrice = nullableDoubleAdapter.fromJson(reader)
                20 -> reservePrice = nullableDoubleAdapter.fromJson(reader)
                21 -> auctionType = nullableStringAdapter.fromJson(reader)
                22 -> channelName = nullableStringAdapter.fromJson(reader)
                23 -> currentAuction = nullableIGICurrentAuctionDtoAdapter.fromJson(reader)
                24 -> isGiveBonus = nullableBooleanAdapter.fromJson(reader)
                25 -> bonusPoints = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName must come before skipValue, so that the unknown key's whole value,
                    // nested objects included, is consumed before the next hasNext check.
                    reader.skipValue()
                }

            }
        }
        // Consumes the closing brace. The Auction is built only after this point, so a malformed
        // or truncated object throws before any result is returned.
        reader.endObject()
        return IGIItemDto.Auction(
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
            startingPrice = startingPrice,
            reservePrice = reservePrice,
            auctionType = auctionType,
            channelName = channelName,
            currentAuction = currentAuction,
            isGiveBonus = isGiveBonus,
            bonusPoints = bonusPoints,
        )
    }

    /**
     * A null value throws NullPointerException instead of writing JSON null, so wrap this adapter
     * with nullSafe() when the value may be null.
     */
    public override fun toJson(writer: JsonWriter, value_: IGIItemDto.Auction?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All 26 names are written in a fixed order even when their values are null. Whether pairs
        // with null values appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        // Names written here must match the options list so that a written object reads back into
        // the same fields; description carries itemDescription.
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
        // itemCore goes out under item, mirroring index 18 in fromJson.
        writer.name("item")
        nullableItemCoreDtoAdapter.toJson(writer, value_.itemCore)
        writer.name("starting_price")
        nullableDoubleAdapter.toJson(writer, value_.startingPrice)
        writer.name("reserve_price")
        nullableDoubleAdapter.toJson(writer, value_.reservePrice)
        writer.name("auction_type")
        nullableStringAdapter.toJson(writer, value_.auctionType)
        writer.name("channel_name")
        nullableStringAdapter.toJson(writer, value_.channelName)
        writer.name("current_auction")
        nullableIGICurrentAuctionDtoAdapter.toJson(writer, value_.currentAuction)
        writer.name("is_give_bonus")
        nullableBooleanAdapter.toJson(writer, value_.isGiveBonus)
        writer.name("bonus_points")
        nullableIntAdapter.toJson(writer, value_.bonusPoints)
        // Only the 26 known fields are written, so unknown keys skipped during reading are lost on
        // a round trip.
        writer.endObject()
    }
}
