/*
 * Converts IGIAddressDto to and from a JSON object. The constructor fetches one nullable string
 * adapter from Moshi, and both directions reuse it for all six fields. fromJson matches each key
 * against the options table, while toJson writes the six keys back in a fixed order, so both must
 * use the same key spellings.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class IGIAddressDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IGIAddressDto>() {
  /**
   * selectName returns a matched key's position in this list, so this order must stay in step with
   * branches 0 to 5 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("address_1", "address_2", "city",
      "state", "zip", "country")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "line1")

  public override fun fromJson(reader: JsonReader): IGIAddressDto {
    var line1: String? = null
    var line2: String? = null
    var city: String? = null
    var state: String? = null
    var zip: String? = null
    var country: String? = null
    // A top-level JSON null fails here rather than giving null, because beginObject requires an
    // object.
    reader.beginObject()
    // If a key appears twice, its last value wins; a key absent from the input leaves its field
    // null.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> line1 = nullableStringAdapter.fromJson(reader)
        1 -> line2 = nullableStringAdapter.fromJson(reader)
        2 -> city = nullableStringAdapter.fromJson(reader)
        3 -> state = nullableStringAdapter.fromJson(reader)
        4 -> zip = nullableStringAdapter.fromJson(reader)
        5 -> country = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IGIAddressDto(
        line1 = line1,
        line2 = line2,
        city = city,
        state = state,
        zip = zip,
        country = country,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: IGIAddressDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("address_1")
    nullableStringAdapter.toJson(writer, value_.line1)
    writer.name("address_2")
    nullableStringAdapter.toJson(writer, value_.line2)
    writer.name("city")
    nullableStringAdapter.toJson(writer, value_.city)
    writer.name("state")
    nullableStringAdapter.toJson(writer, value_.state)
    writer.name("zip")
    nullableStringAdapter.toJson(writer, value_.zip)
    writer.name("country")
    nullableStringAdapter.toJson(writer, value_.country)
    writer.endObject()
  }

  /**
   * 35 is the exact length: 21 for the prefix, 13 for the class name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("IGIAddressDto").append(')')
  }
}
