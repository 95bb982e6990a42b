/*
 * Converts JSON objects to and from IGIItemDto.Buy using Moshi. The constructor gets one child
 * adapter per value type from the Moshi instance. Each child adapter is shared by every field of
 * that type. fromJson matches each key against a fixed name table and stores the value in a local
 * variable, then builds the DTO in one call. toJson writes the same keys back in table order, so a
 * value read and then written keeps its key names.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Generated JSON Adapter for IGIItemDto.Buy
 */
class IGIItemDto_BuyJsonAdapter(moshi: Moshi) : JsonAdapter<IGIItemDto.Buy>() {

    /**
     * Position in this list is the index that selectName returns, and fromJson branches on that
     * index. For example "price" is at index 19, so its value goes to price. Reordering or
     * inserting names without renumbering the when branches sends values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "title", "description", "item_type", "item_type_id", "status",
        "category", "player", "photos", "sku_id", "is_digital", "is_mystery_box",
        "event_id", "closes_at", "is_free_shipping", "is_point_purchase_item",
        "purchase_points", "is_charity_auction", "item", "price", "quantity",
        "is_instant_mystery_box", "credit_points", "channel_name", "is_give_bonus",
        "bonus_points"
    )

    /**
     * javaObjectType asks for the boxed Long adapter, which Moshi makes null-safe, so a JSON null
     * becomes a Kotlin null. The id, event_id and closes_at values all use this one adapter.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * Types.newParameterizedType builds the List<IGIPhotoDto> type, so Moshi resolves an element
     * adapter for IGIPhotoDto instead of reading untyped elements.
     */
    private val nullableListOfIGIPhotoDtoAdapter: JsonAdapter<List<IGIPhotoDto>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, IGIPhotoDto::class.java), emptySet(), "photos"
    )
    /**
     * One boolean adapter serves every is_* flag in both directions.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isDigital")
    /**
     * Shared by purchase_points, quantity and bonus_points.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "purchasePoints")
    /**
     * Reads and writes the nested JSON "item" object as itemCore.
     */
    private val nullableItemCoreDtoAdapter: JsonAdapter<ItemCoreDto?> = moshi.adapter(ItemCoreDto::class.java, emptySet(), "itemCore")
    /**
     * Shared by price and credit_points, so both read JSON numbers as doubles.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "price")

    override fun toString(): String = "GeneratedJsonAdapter(IGIItemDto.Buy)"

    /**
     * Every property starts as null and stays null when its key is absent, and no field is checked
     * as required. If a key appears twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): IGIItemDto.Buy {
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
        var price: Double? = null
        var quantity: Int? = null
        var isInstantMysteryBox: Boolean? = null
        var creditValue: Double? = null
        var channelName: String? = null
        var isGiveBonus: Boolean? = null
        var bonusPoints: Int? = null

        // Fails if the next token is not the start of an object, so a top-level array or primitive
        // is rejected here.
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1, and that branch skips both the name and its whole value,
            // nested objects included, so the reader stays aligned for the next key.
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
                // The closes_at number is stored as read, with no unit conversion.
                13 -> closesAtEpochSeconds = nullableLongAdapter.fromJson(reader)
                14 -> isFreeShipping = nullableBooleanAdapter.fromJson(reader)
                15 -> isPointPurchaseItem = nullableBooleanAdapter.fromJson(reader)
                16 -> purchasePoints = nullableIntAdapter.fromJson(reader)
                17 -> isCharityAuction = nullableBooleanAdapter.fromJson(reader)
                18 -> itemCore = nullableItemCoreDtoAdapter.fromJson(reader)
                19 -> price = nullableDoubleAdapter.fromJson(reader)
                20 -> quantity = nullableIntAdapter.fromJson(reader)
                21 -> isInstantMysteryBox = nullableBooleanAdapter.fromJson(reader)
                // The JSON key credit_points lands in creditValue as a Double.
                22 -> creditValue = nullableDoubleAdapter.fromJson(reader)
                23 -> channelName = nullableStringAdapter.fromJson(reader)
                24 -> isGiveBonus = nullableBooleanAdapter.fromJson(reader)
                25 -> bonusPoints = nullableIntAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        // Consumes the closing brace. It must run after the loop has drained every key, or the
        // caller's reader is left inside this object.
        reader.endObject()

        // Every one of the 26 properties is passed by name, including the ones that are still
        // null.
        return IGIItemDto.Buy(
            id = id, title = title, itemDescription = itemDescription, itemType = itemType,
            itemTypeId = itemTypeId, status = status, category = category, player = player,
            photos = photos, skuId = skuId, isDigital = isDigital, isMysteryBox = isMysteryBox,
            eventId = eventId, closesAtEpochSeconds = closesAtEpochSeconds, isFreeShipping = isFreeShipping,
            isPointPurchaseItem = isPointPurchaseItem, purchasePoints = purchasePoints,
            isCharityAuction = isCharityAuction, itemCore = itemCore, price = price,
            quantity = quantity, isInstantMysteryBox = isInstantMysteryBox, creditValue = creditValue,
            channelName = channelName, isGiveBonus = isGiveBonus, bonusPoints = bonusPoints
        )
    }

    /**
     * A null DTO throws instead of writing JSON null. Callers must wrap the adapter in nullSafe()
     * to allow that. Every key is written even when its value is null. Whether the null pairs
     * appear in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: IGIItemDto.Buy?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("id"); nullableLongAdapter.toJson(writer, value_.id)
        writer.name("title"); nullableStringAdapter.toJson(writer, value_.title)
        // The property itemDescription is written under the JSON key "description", which is the
        // key fromJson reads at index 2.
        writer.name("description"); nullableStringAdapter.toJson(writer, value_.itemDescription)
        writer.name("item_type"); nullableStringAdapter.toJson(writer, value_.itemType)
        writer.name("item_type_id"); nullableStringAdapter.toJson(writer, value_.itemTypeId)
        writer.name("status"); nullableStringAdapter.toJson(writer, value_.status)
        writer.name("category"); nullableStringAdapter.toJson(writer, value_.category)
        writer.name("player"); nullableStringAdapter.toJson(writer, value_.player)
        writer.name("photos"); nullableListOfIGIPhotoDtoAdapter.toJson(writer, value_.photos)
        writer.name("sku_id"); nullableStringAdapter.toJson(writer, value_.skuId)
        writer.name("is_digital"); nullableBooleanAdapter.toJson(writer, value_.isDigital)
        writer.name("is_mystery_box"); nullableBooleanAdapter.toJson(writer, value_.isMysteryBox)
        writer.name("event_id"); nullableLongAdapter.toJson(writer, value_.eventId)
        // closesAtEpochSeconds goes back out under "closes_at" unchanged.
        writer.name("closes_at"); nullableLongAdapter.toJson(writer, value_.closesAtEpochSeconds)
        writer.name("is_free_shipping"); nullableBooleanAdapter.toJson(writer, value_.isFreeShipping)
        writer.name("is_point_purchase_item"); nullableBooleanAdapter.toJson(writer, value_.isPointPurchaseItem)
        writer.name("purchase_points"); nullableIntAdapter.toJson(writer, value_.purchasePoints)
        writer.name("is_charity_auction"); nullableBooleanAdapter.toJson(writer, value_.isCharityAuction)
        // itemCore is serialized under the key "item" through the nested ItemCoreDto adapter.
        writer.name("item"); nullableItemCoreDtoAdapter.toJson(writer, value_.itemCore)
        writer.name("price"); nullableDoubleAdapter.toJson(writer, value_.price)
        writer.name("quantity"); nullableIntAdapter.toJson(writer, value_.quantity)
        writer.name("is_instant_mystery_box"); nullableBooleanAdapter.toJson(writer, value_.isInstantMysteryBox)
        // creditValue is written under "credit_points" as a double, so a whole-number input may
        // come back with a decimal part.
        writer.name("credit_points"); nullableDoubleAdapter.toJson(writer, value_.creditValue)
        writer.name("channel_name"); nullableStringAdapter.toJson(writer, value_.channelName)
        writer.name("is_give_bonus"); nullableBooleanAdapter.toJson(writer, value_.isGiveBonus)
        writer.name("bonus_points"); nullableIntAdapter.toJson(writer, value_.bonusPoints)
        // Closes the object opened at the start, after all 26 name/value pairs.
        writer.endObject()
    }
}
