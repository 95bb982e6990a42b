/*
 * Converts a HereAddressItemDto to and from a JSON object, passing the nested address and position
 * objects to the adapters Moshi supplies for those types. fromJson walks the object once and fills
 * three locals by the index that selectName returns. It skips unrecognised keys together with
 * their values, then builds the DTO after endObject, leaving missing keys null. toJson writes the
 * three names in a fixed order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HereAddressItemDtoJsonAdapter(

    moshi: Moshi,

) : JsonAdapter<HereAddressItemDto>() {

  private val options: JsonReader.Options = JsonReader.Options.of(
      "title",
      "address",
      "position")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "title")

  /**
   * Nested address parsing goes through whatever adapter Moshi resolves for HereAddressDto, not
   * through code in this class.
   */
  private val nullableHereAddressDtoAdapter: JsonAdapter<HereAddressDto?> =
      moshi.adapter<HereAddressDto?>(HereAddressDto::class.java, emptySet(), "address")

  private val nullableHerePositionDtoAdapter: JsonAdapter<HerePositionDto?> =
      moshi.adapter<HerePositionDto?>(HerePositionDto::class.java, emptySet(), "position")

  /**
   * Capacity 40 matches the text: 21 prefix characters, 18 for the type name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("HereAddressItemDto").append(')') }

  override fun fromJson(reader: JsonReader): HereAddressItemDto {
      var title: String? = null
      var address: HereAddressDto? = null
      var position: HerePositionDto? = null
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> title = nullableStringAdapter.fromJson(reader)
              1 -> address = nullableHereAddressDtoAdapter.fromJson(reader)
              2 -> position = nullableHerePositionDtoAdapter.fromJson(reader)
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      return HereAddressItemDto(
          title = title,
          address = address,
          position = position
      )
  }

  /**
   * A null value is rejected rather than written as JSON null; callers that need null output must
   * wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: HereAddressItemDto?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("title")
      nullableStringAdapter.toJson(writer, value_.title)
      writer.name("address")
      nullableHereAddressDtoAdapter.toJson(writer, value_.address)
      writer.name("position")
      nullableHerePositionDtoAdapter.toJson(writer, value_.position)
      writer.endObject()
  }
}
