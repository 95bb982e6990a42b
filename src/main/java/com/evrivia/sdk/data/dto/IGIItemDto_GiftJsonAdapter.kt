/*
 * Maps a JSON object to and from an IGIItemDto.Gift with Moshi. Five typed adapters are looked up
 * once when the adapter is built and are shared by all fields of their type. fromJson walks the
 * object key by key, uses each key's index in the options table to choose a field, and builds the
 * Gift only after endObject. toJson writes the twenty keys back in table order, ending with
 * gift_conditions.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class IGIItemDto_GiftJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IGIItemDto.Gift>() {
  /**
   * Twenty names, and each position is the number its when branch tests: "item" is 18 and
   * "gift_conditions" is 19. Adding a key means adding it here and adding a branch with its new
   * index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "title", "description", "item_type", "item_type_id", "status", "category",
      "player", "photos", "sku_id", "is_digital", "is_mystery_box", "event_id",
      "closes_at", "is_free_shipping", "is_point_purchase_item",
      "purchase_points", "is_charity_auction", "item", "gift_conditions")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
      emptySet(), "id")

  /**
   * A single String adapter serves ten keys, from title through gift_conditions.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "title")

  private val nullableListOfIGIPhotoDtoAdapter:
      JsonAdapter<List<IGIPhotoDto>?> =
      moshi.adapter<List<IGIPhotoDto>?>(Types.newParameterizedType(List::class.java,
      IGIPhotoDto::class.java), emptySet(), "photos")

  /**
   * Shared by the five flag keys. Each flag stays a nullable Boolean, so a missing key is null
   * rather than false.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(),
      "isDigital")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "purchasePoints")

  private val nullableItemCoreDtoAdapter: JsonAdapter<ItemCoreDto?> =
      moshi.adapter<ItemCoreDto?>(ItemCoreDto::class.java, emptySet(), "itemCore")

  /**
   * 37 equals 21 characters for "GeneratedJsonAdapter(", plus 15 for "IGIItemDto.Gift", plus 1 for
   * ')'.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("IGIItemDto.Gift").append(')')
      }

  /**
   * Fields are gathered into locals first because Gift is built through its constructor in one
   * call after the whole object has been read.
   */
  override fun fromJson(reader: JsonReader): IGIItemDto.Gift {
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
    var giftConditions: String? = null
    reader.beginObject()
    // Keys may arrive in any order. Each match overwrites its local, so a repeated key keeps its
    // final value.
    while (reader.hasNext()) {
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
        // The value under closes_at is kept as a raw Long in closesAtEpochSeconds.
        13 -> closesAtEpochSeconds = nullableLongAdapter.fromJson(reader)
        14 -> isFreeShipping = nullableBooleanAdapter.fromJson(reader)
        15 -> isPointPurchaseItem = nullableBooleanAdapter.fromJson(reader)
        16 -> purchasePoints = nullableIntAdapter.fromJson(reader)
        17 -> isCharityAuction = nullableBooleanAdapter.fromJson(reader)
        18 -> itemCore = nullableItemCoreDtoAdapter.fromJson(reader)
        // gift_conditions is read as a plain string, so a nested object or array under this key
        // would fail in the String adapter.
        19 -> giftConditions = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value has to be skipped after its key, or the reader would be left mid-pair when
          // the loop asks hasNext again.
          reader.skipValue()
        }
      }
    }
    // Fails if the reader is not at this object's closing brace, and leaves the reader after the
    // object for whatever contains it.
    reader.endObject()
    return IGIItemDto.Gift(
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
        giftConditions = giftConditions,
    )
  }

  /**
   * Writes the keys in a fixed sequence regardless of which fields are set, using the same key
   * renames that fromJson undoes.
   */
  override fun toJson(writer: JsonWriter, value_: IGIItemDto.Gift?) {
    if (value_ == null) {
      // Null is refused here; wrapping this adapter with nullSafe makes it write JSON null
      // instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    // When id is null the nullable adapter writes null, which Moshi's writer omits along with its
    // name unless serializeNulls is on.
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
    // The nested itemCore is written by Moshi's ItemCoreDto adapter under the key item.
    nullableItemCoreDtoAdapter.toJson(writer, value_.itemCore)
    writer.name("gift_conditions")
    nullableStringAdapter.toJson(writer, value_.giftConditions)
    // Must pair with the beginObject above; leaving it out would leave the writer inside an
    // unclosed object.
    writer.endObject()
  }
}
