/*
 * Converts ClaimUtilityRequestDto to and from a JSON object whose "api_key", "event_item_id" and
 * "sku_id" strings are all required. fromJson scans names once, keeps each known value in a
 * nullable local and skips unknown keys, then fails if any field never arrived. toJson writes the
 * three fields in that same order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClaimUtilityRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ClaimUtilityRequestDto>() {
  /**
   * selectName returns 0, 1 or 2 by position in this list, or -1 for any other key, and the when
   * branches depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("api_key", "event_item_id",
      "sku_id")

  /**
   * This single non-null String adapter is shared by all three fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "apiKey")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ClaimUtilityRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): ClaimUtilityRequestDto {
    var apiKey: String? = null
    var eventItemId: String? = null
    var skuId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey",
            "api_key", reader)
        1 -> eventItemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "eventItemId", "event_item_id", reader)
        // A JSON null for any field throws immediately instead of being stored.
        2 -> skuId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("skuId", "sku_id",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"api_key":"k","sku_id":"s"} reaches here with eventItemId null and throws a
    // missing-property error.
    return ClaimUtilityRequestDto(
        apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
        eventItemId = eventItemId ?: throw Util.missingProperty("eventItemId", "event_item_id",
            reader),
        skuId = skuId ?: throw Util.missingProperty("skuId", "sku_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ClaimUtilityRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("api_key")
    stringAdapter.toJson(writer, value_.apiKey)
    writer.name("event_item_id")
    stringAdapter.toJson(writer, value_.eventItemId)
    writer.name("sku_id")
    stringAdapter.toJson(writer, value_.skuId)
    writer.endObject()
  }
}
