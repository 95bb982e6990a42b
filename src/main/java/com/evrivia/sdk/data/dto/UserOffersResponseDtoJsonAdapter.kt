/*
 * Moshi adapter that turns UserOffersResponseDto into and out of a JSON object with one
 * "event_items" key. A list adapter for IGIItemDto elements, obtained from Moshi at construction,
 * parses and writes the array. This class reads only the enclosing object and skips any key it
 * does not recognise.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class UserOffersResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserOffersResponseDto>() {
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("UserOffersResponseDto").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("event_items")

  private val nullableListOfNullableIGIItemDtoAdapter: JsonAdapter<List<IGIItemDto?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, IGIItemDto::class.java), emptySet(),
      "eventItems")

  public override fun fromJson(reader: JsonReader): UserOffersResponseDto {
    // For example, {} or {"event_items": null} leaves this null, while {"event_items": []} gives
    // an empty list.
    var eventItems: List<IGIItemDto?>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
          eventItems = nullableListOfNullableIGIItemDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserOffersResponseDto(
      eventItems = eventItems,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UserOffersResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The key is written whether or not eventItems is null.
    writer.name("event_items")
    nullableListOfNullableIGIItemDtoAdapter.toJson(writer, value_.eventItems)
    writer.endObject()
  }
}
