/*
 * Reads and writes MyDigitalItemsResponseDto as a JSON object with one market_place array, and
 * hands the array to a list adapter from Moshi. The property is nullable, so a missing or null
 * market_place leaves it null and never throws. Unknown keys are skipped.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * JsonAdapter for [MyDigitalItemsResponseDto].
 */
class MyDigitalItemsResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MyDigitalItemsResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("market_place")

  /**
   * The parameterized List type makes Moshi look up the element adapter for IGIRequestItemDto.
   */
  private val marketPlaceAdapter: JsonAdapter<List<IGIRequestItemDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, IGIRequestItemDto::class.java),
      emptySet(), "marketPlace")

  override fun fromJson(reader: JsonReader): MyDigitalItemsResponseDto {
    var marketPlace: List<IGIRequestItemDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated market_place key overwrites the earlier value, so the last one wins.
        0 -> marketPlace = marketPlaceAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MyDigitalItemsResponseDto(
        marketPlace = marketPlace
    )
  }

  override fun toJson(writer: JsonWriter, value_: MyDigitalItemsResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("market_place")
    marketPlaceAdapter.toJson(writer, value_.marketPlace)
    writer.endObject()
  }

  /**
   * The capacity of 47 is 21 + 25 + 1, the exact length of the result.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("MyDigitalItemsResponseDto").append(')') }
}
