/*
 * Converts between JSON objects with snake_case keys and ItemCoreDto. The DTO has nineteen
 * properties, each optional and tied to one key. Reading walks the object key by key, matches each
 * name against options, passes the value to a per-type Moshi adapter, and builds the DTO once the
 * object is closed. Writing emits the same nineteen keys in the same order through the same
 * adapters. Those adapters are built once from the Moshi instance given to the constructor and
 * reused on every call, so that instance decides how nested photos, photo-matching images and
 * digital items are handled.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@OptIn(ExperimentalStdlibApi::class)
class ItemCoreDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ItemCoreDto>() {
  /**
   * The position of each name is the index that selectName returns, so the when branches in
   * fromJson depend on this order. Inserting a key shifts every later index; adding one before
   * "sku_id", for example, would make index 3 fill category instead of skuId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "description",
      "sku_id", "category", "player", "photos", "is_featured", "is_digital", "is_mystery_box",
      "is_certified", "certifier", "attribute_4_certifier", "has_photo_matching",
      "is_tradable_physical_item", "is_package", "photo_matching_image", "digital_item",
      "asset_index")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  /**
   * The last argument only labels the adapter in Moshi's error messages. One adapter per value
   * type is shared by every property of that type, so this adapter, labelled "title", also reads
   * description, skuId, category, player, certifier and attribute4Certifier.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * Asks for a List<ItemPhotoWrapperDto> type, so Moshi supplies a list adapter that reads each
   * element with its adapter for ItemPhotoWrapperDto.
   */
  private val nullableListOfItemPhotoWrapperDtoAdapter:
      JsonAdapter<List<ItemPhotoWrapperDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ItemPhotoWrapperDto::class.java),
      emptySet(), "photos")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isFeatured")

  private val nullablePhotoMatchingImageWrapperDtoAdapter:
      JsonAdapter<PhotoMatchingImageWrapperDto?> =
      moshi.adapter(PhotoMatchingImageWrapperDto::class.java, emptySet(), "photoMatchingImage")

  private val nullableItemDigitalItemDtoAdapter: JsonAdapter<ItemDigitalItemDto?> =
      moshi.adapter(ItemDigitalItemDto::class.java, emptySet(), "digitalItem")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "assetIndex")

  /**
   * Capacity 33 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 11
   * for "ItemCoreDto" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ItemCoreDto").append(')') }

  override fun fromJson(reader: JsonReader): ItemCoreDto {
    // Every property starts as null, so a key that is absent from the JSON, or present with a JSON
    // null, ends up null in the DTO; no key is required.
    var id: Long? = null
    var title: String? = null
    var description: String? = null
    var skuId: String? = null
    var category: String? = null
    var player: String? = null
    var photos: List<ItemPhotoWrapperDto>? = null
    var isFeatured: Boolean? = null
    var isDigital: Boolean? = null
    var isMysteryBox: Boolean? = null
    var isCertified: Boolean? = null
    var certifier: String? = null
    var attribute4Certifier: String? = null
    var hasPhotoMatching: Boolean? = null
    var isTradablePhysicalItem: Boolean? = null
    var isPackage: Boolean? = null
    var photoMatchingImage: PhotoMatchingImageWrapperDto? = null
    var digitalItem: ItemDigitalItemDto? = null
    var assetIndex: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read again, and its later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> id = nullableLongAdapter.fromJson(reader)
        1 -> title = nullableStringAdapter.fromJson(reader)
        2 -> description = nullableStringAdapter.fromJson(reader)
        3 -> skuId = nullableStringAdapter.fromJson(reader)
        4 -> category = nullableStringAdapter.fromJson(reader)
        5 -> player = nullableStringAdapter.fromJson(reader)
        6 -> photos = nullableListOfItemPhotoWrapperDtoAdapter.fromJson(reader)
        7 -> isFeatured = nullableBooleanAdapter.fromJson(reader)
        8 -> isDigital = nullableBooleanAdapter.fromJson(reader)
        9 -> isMysteryBox = nullableBooleanAdapter.fromJson(reader)
        10 -> isCertified = nullableBooleanAdapter.fromJson(reader)
        11 -> certifier = nullableStringAdapter.fromJson(reader)
        12 -> attribute4Certifier = nullableStringAdapter.fromJson(reader)
        13 -> hasPhotoMatching = nullableBooleanAdapter.fromJson(reader)
        14 -> isTradablePhysicalItem = nullableBooleanAdapter.fromJson(reader)
        15 -> isPackage = nullableBooleanAdapter.fromJson(reader)
        16 -> photoMatchingImage = nullablePhotoMatchingImageWrapperDtoAdapter.fromJson(reader)
        17 -> digitalItem = nullableItemDigitalItemDtoAdapter.fromJson(reader)
        18 -> assetIndex = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName discards the unmatched key and skipValue discards its
          // value, including any nested object or array, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, leaving the reader positioned after this object so that an
    // enclosing adapter can carry on reading.
    reader.endObject()
    return ItemCoreDto(
        id = id,
        title = title,
        description = description,
        skuId = skuId,
        category = category,
        player = player,
        photos = photos,
        isFeatured = isFeatured,
        isDigital = isDigital,
        isMysteryBox = isMysteryBox,
        isCertified = isCertified,
        certifier = certifier,
        attribute4Certifier = attribute4Certifier,
        hasPhotoMatching = hasPhotoMatching,
        isTradablePhysicalItem = isTradablePhysicalItem,
        isPackage = isPackage,
        photoMatchingImage = photoMatchingImage,
        digitalItem = digitalItem,
        assetIndex = assetIndex
    )
  }

  /**
   * The parameter is nullable only to fit the JsonAdapter signature; a null value throws here, and
   * Moshi's nullSafe() wrapper is the way to write a JSON null instead.
   */
  override fun toJson(writer: JsonWriter, value_: ItemCoreDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    // Null properties are still passed on, and the nullable adapters write a JSON null; the writer
    // then emits it or drops it along with the name, according to its serializeNulls setting.
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("sku_id")
    nullableStringAdapter.toJson(writer, value_.skuId)
    writer.name("category")
    nullableStringAdapter.toJson(writer, value_.category)
    writer.name("player")
    nullableStringAdapter.toJson(writer, value_.player)
    writer.name("photos")
    nullableListOfItemPhotoWrapperDtoAdapter.toJson(writer, value_.photos)
    writer.name("is_featured")
    nullableBooleanAdapter.toJson(writer, value_.isFeatured)
    writer.name("is_digital")
    nullableBooleanAdapter.toJson(writer, value_.isDigital)
    writer.name("is_mystery_box")
    nullableBooleanAdapter.toJson(writer, value_.isMysteryBox)
    writer.name("is_certified")
    nullableBooleanAdapter.toJson(writer, value_.isCertified)
    writer.name("certifier")
    nullableStringAdapter.toJson(writer, value_.certifier)
    writer.name("attribute_4_certifier")
    nullableStringAdapter.toJson(writer, value_.attribute4Certifier)
    writer.name("has_photo_matching")
    nullableBooleanAdapter.toJson(writer, value_.hasPhotoMatching)
    writer.name("is_tradable_physical_item")
    nullableBooleanAdapter.toJson(writer, value_.isTradablePhysicalItem)
    writer.name("is_package")
    nullableBooleanAdapter.toJson(writer, value_.isPackage)
    writer.name("photo_matching_image")
    nullablePhotoMatchingImageWrapperDtoAdapter.toJson(writer, value_.photoMatchingImage)
    writer.name("digital_item")
    nullableItemDigitalItemDtoAdapter.toJson(writer, value_.digitalItem)
    writer.name("asset_index")
    nullableIntAdapter.toJson(writer, value_.assetIndex)
    writer.endObject()
  }
}
