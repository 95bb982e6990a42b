/*
 * Converts the ship-mystery-box request to and from JSON with api_key and request_id keys.
 * fromJson collects both strings in any key order, then constructs the DTO, so each required field
 * is checked twice. An explicit null fails at once through unexpectedNull, while an absent key
 * fails only after endObject through missingProperty. toJson emits the two keys in declaration
 * order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

/**
 * Moshi adapter that maps request JSON fields directly to constructor params.
 */
class ShipMysteryBoxRequestDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShipMysteryBoxRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("api_key", "request_id")

  /**
   * This adapter is shared by both fields; the apiKey name passed here does not tie it to that
   * property.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "apiKey")

  /**
   * 46 = a 21-char prefix + a 24-char class name + ')'.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ShipMysteryBoxRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): ShipMysteryBoxRequestDto {
    var apiKey: String? = null
    var requestId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey", "api_key", reader)
        1 -> requestId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId", "request_id", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This is reached only after the whole object is consumed: {"api_key":"k"} gets through the
    // loop and then throws missingProperty for requestId here.
    return ShipMysteryBoxRequestDto(
        apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
        requestId = requestId ?: throw Util.missingProperty("requestId", "request_id", reader),
    )
  }

  override fun toJson(writer: JsonWriter, value_: ShipMysteryBoxRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("api_key")
    stringAdapter.toJson(writer, value_.apiKey)
    writer.name("request_id")
    stringAdapter.toJson(writer, value_.requestId)
    writer.endObject()
  }
}
