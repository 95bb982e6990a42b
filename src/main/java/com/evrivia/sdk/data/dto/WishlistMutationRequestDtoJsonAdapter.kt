/*
 * Converts WishlistMutationRequestDto to and from a JSON object keyed "api_key" and
 * "event_item_id". Parsing buffers each value in a nullable local, ignores unknown keys, and
 * constructs the DTO only after endObject, so the keys may come in any order. Each field is
 * required: a JSON null fails as soon as the value is read, while an absent key fails only after
 * the whole object is consumed.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class WishlistMutationRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WishlistMutationRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("api_key", "event_item_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "apiKey")

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("WishlistMutationRequestDto").append(')') }

  public override fun fromJson(reader: JsonReader): WishlistMutationRequestDto {
    var apiKey: String? = null
    var eventItemId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // With {"api_key":null} the adapter returns null and the elvis throws an unexpected-null
        // error at once.
        0 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey",
            "api_key", reader)
        1 -> eventItemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventItemId",
            "event_item_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WishlistMutationRequestDto(
        apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
        eventItemId = eventItemId ?: throw Util.missingProperty("eventItemId", "event_item_id",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: WishlistMutationRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in a fixed order, api_key then event_item_id, whatever order they were read
    // in.
    writer.beginObject()
    writer.name("api_key")
    stringAdapter.toJson(writer, value_.apiKey)
    writer.name("event_item_id")
    stringAdapter.toJson(writer, value_.eventItemId)
    writer.endObject()
  }
}
