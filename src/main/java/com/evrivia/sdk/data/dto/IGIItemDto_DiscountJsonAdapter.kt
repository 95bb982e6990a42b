/*
 * Converts between a JSON object and an IGIItemDto.Discount using Moshi. The constructor asks the
 * given Moshi for one adapter per value type, and each field is handed to the adapter for its
 * type, so the Long adapter serves id, event_id and closes_at alike. Reading matches keys against
 * a fixed options table by index and fills nullable locals before building the object. Writing
 * emits the same twenty-two keys in table order. Several JSON keys differ from property names,
 * such as description, closes_at, item and discount_percentage.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class IGIItemDto_DiscountJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IGIItemDto.Discount>() {
  /**
   * Index order here must match the when branches in fromJson: selectName returns a key's
   * position, so "photos" gives 8 and "discount_type" gives 21. Inserting or reordering a name
   * without renumbering the branches would send values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "title", "description", "item_type", "item_type_id", "status", "category",
      "player", "photos", "sku_id", "is_digital", "is_mystery_box", "event_id",
      "closes_at", "is_free_shipping", "is_point_purchase_item",
      "purchase_points", "is_charity_auction", "item", "discount_code",
      "discount_percentage", "discount_type")

  /**
   * Resolved once at construction and reused for every Long field. The boxed Java type keeps the
   * result nullable, so a JSON null comes back as null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "title")

  /**
   * Built from a parameterized List<IGIPhotoDto> type, so Moshi supplies a list adapter that hands
   * each element to its adapter for IGIPhotoDto.
   */
  private val nullableListOfIGIPhotoDtoAdapter:
      JsonAdapter<List<IGIPhotoDto>?> =
      moshi.adapter<List<IGIPhotoDto>?>(Types.newParameterizedType(List::class.java,
      IGIPhotoDto::class.java), emptySet(), "photos")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(),
      "isDigital")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "purchasePoints")

  private val nullableItemCoreDtoAdapter: JsonAdapter<ItemCoreDto?> =
      moshi.adapter<ItemCoreDto?>(ItemCoreDto::class.java, emptySet(), "itemCore")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(),
      "discountValue")

  /**
   * The capacity 41 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(",
   * 19 for the type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("IGIItemDto.Discount").append(')')
      }

  override fun fromJson(reader: JsonReader): IGIItemDto.Discount {
    // Every field starts as null, so a key missing from the JSON leaves its constructor argument
    // null instead of raising an error.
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
    var discountCode: String? = null
    var discountValue: Double? = null
    var discountType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice is assigned twice, so its last value wins. A result of -1 means
      // the name matched nothing in options and has not been consumed yet.
      when (reader.selectName(options)) {
        0 -> id = nullableLongAdapter.fromJson(reader)
        1 -> title = nullableStringAdapter.fromJson(reader)
        // The JSON key description is stored in itemDescription.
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
        19 -> discountCode = nullableStringAdapter.fromJson(reader)
        // discount_percentage is read into discountValue as a Double, with no scaling, so 12.5
        // stays 12.5.
        20 -> discountValue = nullableDoubleAdapter.fromJson(reader)
        21 -> discountType = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName drops only the key. Skipping the value as well is required, or the next
          // selectName would land on a value instead of a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IGIItemDto.Discount(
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
        discountCode = discountCode,
        discountValue = discountValue,
        discountType = discountType,
    )
  }

  /**
   * Writes each property under its JSON key, in the same order as the options table and with the
   * same shared adapters, so renames such as itemDescription to description are reversed on
   * output.
   */
  override fun toJson(writer: JsonWriter, value_: IGIItemDto.Discount?) {
    if (value_ == null) {
      // A null Discount cannot be written by this adapter; a caller that needs JSON null has to
      // wrap it with nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    // A null property is passed to the nullable adapter, which writes a JSON null. With Moshi's
    // default serializeNulls off, the writer then drops the key as well, so absent and null fields
    // look the same in the output.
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
    writer.name("item")
    nullableItemCoreDtoAdapter.toJson(writer, value_.itemCore)
    writer.name("discount_code")
    nullableStringAdapter.toJson(writer, value_.discountCode)
    writer.name("discount_percentage")
    // discountValue goes back out under discount_percentage, the key that fromJson reads it from.
    nullableDoubleAdapter.toJson(writer, value_.discountValue)
    writer.name("discount_type")
    nullableStringAdapter.toJson(writer, value_.discountType)
    writer.endObject()
  }
}
