/*
 * Parses and writes the top-level geocoding response object, whose only recognised key is items. A
 * Moshi collection adapter handles the list and applies the HereAddressItemDto adapter to each
 * element; every other key is skipped.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class HereGeocodeResponseDtoJsonAdapter(

    moshi: Moshi,

) : JsonAdapter<HereGeocodeResponseDto>() {

  private val options: JsonReader.Options =
      JsonReader.Options.of("items")

  /**
   * Types.newParameterizedType builds the List<HereAddressItemDto> type, which List::class.java
   * alone cannot express, so Moshi can choose the element adapter.
   */
  private val nullableListOfHereAddressItemDtoAdapter:
      JsonAdapter<List<HereAddressItemDto>?> =
          moshi.adapter<List<HereAddressItemDto>?>(Types.newParameterizedType(List::class.java,
          HereAddressItemDto::class.java), emptySet(), "items")

  /**
   * 44 is the exact length: 21 for the prefix, 22 for the type name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("HereGeocodeResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): HereGeocodeResponseDto {
      var items: List<HereAddressItemDto>? = null
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> items = nullableListOfHereAddressItemDtoAdapter.fromJson(reader)
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      return HereGeocodeResponseDto(
          items = items
      )
  }

  override fun toJson(writer: JsonWriter, value_: HereGeocodeResponseDto?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("items")
      nullableListOfHereAddressItemDtoAdapter.toJson(writer, value_.items)
      writer.endObject()
  }
}
