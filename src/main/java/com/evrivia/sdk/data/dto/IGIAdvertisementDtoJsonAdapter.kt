/*
 * Converts IGIAdvertisementDto to and from a JSON object. The constructor resolves four adapters
 * from Moshi up front, for strings, boxed integers, boxed booleans and the nested photo object,
 * and both directions share them. Reading dispatches each key by its index in the options table
 * and skips unknown keys. Writing emits all nine keys in a fixed order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class IGIAdvertisementDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IGIAdvertisementDto>() {
  /**
   * Indices 0 to 8 follow this order and must match the when branches in fromJson, so adding a key
   * means updating both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "ad_type", "order", "title",
      "url", "is_interstitial", "event_item_id", "event_id", "photo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * javaObjectType selects the boxed Integer, whose Moshi adapter turns JSON null into null; the
   * primitive int adapter would fail instead.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "order")

  /**
   * Boxed for the same reason, so a null flag stays null rather than becoming false.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isInterstitial")

  private val nullableAdPhotoWrapperDtoAdapter: JsonAdapter<AdPhotoWrapperDto?> =
      moshi.adapter(AdPhotoWrapperDto::class.java, emptySet(), "photo")

  public override fun fromJson(reader: JsonReader): IGIAdvertisementDto {
    var id: String? = null
    var adType: String? = null
    var order: Int? = null
    var title: String? = null
    var url: String? = null
    var isInterstitial: Boolean? = null
    var eventItemId: String? = null
    var eventId: String? = null
    var photo: AdPhotoWrapperDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> adType = nullableStringAdapter.fromJson(reader)
        // A fractional number such as 1.5 makes the integer adapter throw rather than truncate.
        2 -> order = nullableIntAdapter.fromJson(reader)
        3 -> title = nullableStringAdapter.fromJson(reader)
        4 -> url = nullableStringAdapter.fromJson(reader)
        5 -> isInterstitial = nullableBooleanAdapter.fromJson(reader)
        6 -> eventItemId = nullableStringAdapter.fromJson(reader)
        7 -> eventId = nullableStringAdapter.fromJson(reader)
        8 -> photo = nullableAdPhotoWrapperDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue drops a whole nested array or object, so the reader ends up at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IGIAdvertisementDto(
        id = id,
        adType = adType,
        order = order,
        title = title,
        url = url,
        isInterstitial = isInterstitial,
        eventItemId = eventItemId,
        eventId = eventId,
        photo = photo,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: IGIAdvertisementDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("ad_type")
    nullableStringAdapter.toJson(writer, value_.adType)
    writer.name("order")
    nullableIntAdapter.toJson(writer, value_.order)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("is_interstitial")
    nullableBooleanAdapter.toJson(writer, value_.isInterstitial)
    writer.name("event_item_id")
    nullableStringAdapter.toJson(writer, value_.eventItemId)
    writer.name("event_id")
    nullableStringAdapter.toJson(writer, value_.eventId)
    writer.name("photo")
    // Null fields are still named here, and the writer's serializeNulls setting decides whether
    // each one appears as null or is dropped.
    nullableAdPhotoWrapperDtoAdapter.toJson(writer, value_.photo)
    writer.endObject()
  }

  /**
   * 41 is the exact length: 21 prefix characters, 19 for the class name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("IGIAdvertisementDto").append(')')
  }
}
