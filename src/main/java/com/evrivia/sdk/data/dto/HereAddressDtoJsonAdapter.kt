/*
 * Reads and writes a HereAddressDto as a JSON object with seven optional string fields, using
 * Moshi's streaming JsonReader and JsonWriter. fromJson matches each key against a fixed name
 * table and passes the value to one shared nullable string adapter. It builds the DTO only after
 * the object closes, so any key missing from the input comes out as null. toJson writes all seven
 * names in table order through the same adapter.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HereAddressDtoJsonAdapter(

    moshi: Moshi,

) : JsonAdapter<HereAddressDto>() {

  /**
   * Each name's position here is the number selectName returns, so this order must match the
   * numbered branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "label",
      "countryCode",
      "state",
      "city",
      "postalCode",
      "street",
      "houseNumber")

  /**
   * One adapter serves all seven fields, since each is a nullable string.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "label")

  /**
   * Capacity 36 is the exact text length: 21 for the prefix, 14 for the type name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("HereAddressDto").append(')') }

  override fun fromJson(reader: JsonReader): HereAddressDto {
      var label: String? = null
      var countryCode: String? = null
      var state: String? = null
      var city: String? = null
      var postalCode: String? = null
      var street: String? = null
      var houseNumber: String? = null
      reader.beginObject()
      while (reader.hasNext()) {
          // A key that appears twice keeps its last value, because each branch just reassigns its
          // local.
          when (reader.selectName(options)) {
              0 -> label = nullableStringAdapter.fromJson(reader)
              1 -> countryCode = nullableStringAdapter.fromJson(reader)
              2 -> state = nullableStringAdapter.fromJson(reader)
              3 -> city = nullableStringAdapter.fromJson(reader)
              4 -> postalCode = nullableStringAdapter.fromJson(reader)
              5 -> street = nullableStringAdapter.fromJson(reader)
              6 -> houseNumber = nullableStringAdapter.fromJson(reader)
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      return HereAddressDto(
          label = label,
          countryCode = countryCode,
          state = state,
          city = city,
          postalCode = postalCode,
          street = street,
          houseNumber = houseNumber
      )
  }

  override fun toJson(writer: JsonWriter, value_: HereAddressDto?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("label")
      nullableStringAdapter.toJson(writer, value_.label)
      writer.name("countryCode")
      nullableStringAdapter.toJson(writer, value_.countryCode)
      writer.name("state")
      nullableStringAdapter.toJson(writer, value_.state)
      writer.name("city")
      nullableStringAdapter.toJson(writer, value_.city)
      writer.name("postalCode")
      nullableStringAdapter.toJson(writer, value_.postalCode)
      writer.name("street")
      nullableStringAdapter.toJson(writer, value_.street)
      writer.name("houseNumber")
      nullableStringAdapter.toJson(writer, value_.houseNumber)
      writer.endObject()
  }
}
