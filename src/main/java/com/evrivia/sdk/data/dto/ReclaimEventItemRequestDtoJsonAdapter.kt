/*
 * Reads and writes ReclaimEventItemRequestDto as a JSON object with three string fields. fromJson
 * maps each key to an index through options, then builds the DTO only once every field has been
 * seen with a non-null value. toJson writes the fields in a fixed order and rejects a null DTO.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReclaimEventItemRequestDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReclaimEventItemRequestDto>() {
  /**
   * The order of these names fixes the indices 0, 1 and 2 that fromJson matches on, so reordering
   * them means changing those branches too.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("api_key", "event_item_id", "stripe_token")

  /**
   * One String adapter serves all three fields.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "apiKey")

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ReclaimEventItemRequestDto").append(')')
  }

  override fun fromJson(reader: JsonReader): ReclaimEventItemRequestDto {
    var apiKey: String? = null
    var eventItemId: String? = null
    var stripeToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for names outside options, and a repeated key overwrites the earlier
      // value.
      when (reader.selectName(options)) {
        // An explicit JSON null throws unexpectedNull here, while an absent key is caught only
        // after the loop by missingProperty.
        0 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey", "api_key", reader)
        1 -> eventItemId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("eventItemId", "event_item_id", reader)
        2 -> stripeToken = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("stripeToken", "stripe_token", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped along with the name so the reader lands on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any field still null at this point never appeared in the object, so construction stops with
    // an exception naming both the property and its JSON key.
    return ReclaimEventItemRequestDto(
        apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
        eventItemId = eventItemId ?: throw Util.missingProperty("eventItemId", "event_item_id", reader),
        stripeToken = stripeToken ?: throw Util.missingProperty("stripeToken", "stripe_token", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReclaimEventItemRequestDto?) {
    if (value_ == null) {
      // Null DTOs are not written here; callers needing that must use the nullSafe wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("api_key")
    stringAdapter.toJson(writer, value_.apiKey)
    writer.name("event_item_id")
    stringAdapter.toJson(writer, value_.eventItemId)
    writer.name("stripe_token")
    stringAdapter.toJson(writer, value_.stripeToken)
    writer.endObject()
  }
}
