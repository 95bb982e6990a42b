/*
 * Reads and writes VerifyAuthenticityResponseDto as a JSON object with "event_item" and "message"
 * keys. Unlike the request adapters, both fields are nullable, so absent keys or JSON null values
 * simply leave them null and nothing throws. The event item is decoded through a Map<String, Any>
 * adapter from the Moshi instance, so its nested structure stays untyped.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class VerifyAuthenticityResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VerifyAuthenticityResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("event_item", "message")

  private val mapAdapter: JsonAdapter<Map<String, Any?>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "eventItem")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "message")

  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("VerifyAuthenticityResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): VerifyAuthenticityResponseDto {
    var eventItem: Map<String, Any?>? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here is stored as is; there is no null check, unlike the request adapters.
        0 -> eventItem = mapAdapter.fromJson(reader)
        1 -> message = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return VerifyAuthenticityResponseDto(
        eventItem = eventItem,
        message = message
    )
  }

  public override fun toJson(writer: JsonWriter, value_: VerifyAuthenticityResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("event_item")
    // Both keys are always written, even for null values; whether a null is actually emitted
    // depends on the writer's serializeNulls setting.
    mapAdapter.toJson(writer, value_.eventItem)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
