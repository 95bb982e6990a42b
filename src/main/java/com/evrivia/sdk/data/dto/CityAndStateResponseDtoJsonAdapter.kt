/*
 * Reads and writes a CityAndStateResponseDto as a JSON object with optional "city" and "state"
 * strings through Moshi. fromJson walks the object's names once, keeps each known value in a local
 * and skips all others, then builds the DTO. toJson writes both names in a fixed order and passes
 * null values on to the writer.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CityAndStateResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CityAndStateResponseDto>() {
  /**
   * Index order here must match the when branches in fromJson: "city" is 0 and "state" is 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("city", "state")

  /**
   * One nullable adapter serves both fields, so a JSON null gives a null property instead of an
   * error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "city")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("CityAndStateResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): CityAndStateResponseDto {
    var city: String? = null
    var state: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> city = nullableStringAdapter.fromJson(reader)
        1 -> state = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the input leaves its property null, and a repeated key keeps its last
    // value.
    return CityAndStateResponseDto(
        city = city,
        state = state,
    )
  }

  override fun toJson(writer: JsonWriter, value_: CityAndStateResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("city")
    nullableStringAdapter.toJson(writer, value_.city)
    writer.name("state")
    nullableStringAdapter.toJson(writer, value_.state)
    writer.endObject()
  }
}
