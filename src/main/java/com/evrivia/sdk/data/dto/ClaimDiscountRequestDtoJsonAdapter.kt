/*
 * Converts ClaimDiscountRequestDto to and from a JSON object with required "api_key" and
 * "event_item_id" strings. fromJson gathers values into nullable locals while scanning names and
 * skips unknown keys, then rejects any field still missing. toJson writes both fields in a fixed
 * order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClaimDiscountRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ClaimDiscountRequestDto>() {
  /**
   * Position in this list is the index selectName returns, and the when branches below match on
   * it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("api_key", "event_item_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "apiKey")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ClaimDiscountRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): ClaimDiscountRequestDto {
    var apiKey: String? = null
    var eventItemId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once, naming both the Kotlin property and the JSON key.
        0 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey",
            "api_key", reader)
        1 -> eventItemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "eventItemId", "event_item_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A null left here means the key never appeared, e.g. {"api_key":"k"} fails on eventItemId.
    return ClaimDiscountRequestDto(
        apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
        eventItemId = eventItemId ?: throw Util.missingProperty("eventItemId", "event_item_id",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ClaimDiscountRequestDto?) {
    // Null input is rejected rather than written.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("api_key")
    stringAdapter.toJson(writer, value_.apiKey)
    writer.name("event_item_id")
    stringAdapter.toJson(writer, value_.eventItemId)
    writer.endObject()
  }
}
