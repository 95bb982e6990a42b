/*
 * Converts a bid request between a JSON object and MaxBidRequestDto, and all three fields are
 * strings read through one shared adapter. fromJson gathers api_key, event_item_id and price into
 * nullable locals and skips any other key. It builds the DTO only after the object is closed, so a
 * partial object is never returned. toJson writes the same three names in a fixed order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [MaxBidRequestDto].
 */
class MaxBidRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MaxBidRequestDto>() {
  /**
   * selectName returns the position of the name in this list, so branches 0, 1 and 2 in fromJson
   * must stay in the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("api_key", "event_item_id",
      "price")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "apiKey")

  override fun fromJson(reader: JsonReader): MaxBidRequestDto {
    var apiKey: String? = null
    var eventItemId: String? = null
    var price: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws unexpectedNull right away, while an absent key is caught only after
        // the loop, by missingProperty.
        0 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey", "api_key",
            reader)
        1 -> eventItemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventItemId",
            "event_item_id", reader)
        2 -> price = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MaxBidRequestDto(
        apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
        eventItemId = eventItemId ?: throw Util.missingProperty("eventItemId", "event_item_id",
            reader),
        price = price ?: throw Util.missingProperty("price", "price", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: MaxBidRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("api_key")
    stringAdapter.toJson(writer, value_.apiKey)
    writer.name("event_item_id")
    stringAdapter.toJson(writer, value_.eventItemId)
    writer.name("price")
    stringAdapter.toJson(writer, value_.price)
    writer.endObject()
  }

  /**
   * The capacity of 38 matches the output length: 21 for the prefix, 16 for the name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("MaxBidRequestDto").append(')') }
}
