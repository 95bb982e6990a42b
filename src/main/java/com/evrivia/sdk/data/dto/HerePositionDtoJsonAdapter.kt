/*
 * Reads and writes a HerePositionDto as a JSON object with numeric lat and lng keys, both handled
 * by one nullable Double adapter. Keys other than those two are skipped, and missing ones stay
 * null; toJson always writes lat before lng.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HerePositionDtoJsonAdapter(

    moshi: Moshi,

) : JsonAdapter<HerePositionDto>() {

  private val options: JsonReader.Options =
      JsonReader.Options.of("lat", "lng")

  /**
   * javaObjectType asks for the boxed java.lang.Double, whose adapter can yield null;
   * Double::class.java would name the primitive double.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "lat")

  /**
   * 37 equals 21 prefix characters plus 15 for the type name plus 1 for the parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("HerePositionDto").append(')') }

  override fun fromJson(reader: JsonReader): HerePositionDto {
      var lat: Double? = null
      var lng: Double? = null
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> lat = nullableDoubleAdapter.fromJson(reader)
              1 -> lng = nullableDoubleAdapter.fromJson(reader)
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      return HerePositionDto(
          lat = lat,
          lng = lng
      )
  }

  override fun toJson(writer: JsonWriter, value_: HerePositionDto?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("lat")
      nullableDoubleAdapter.toJson(writer, value_.lat)
      writer.name("lng")
      nullableDoubleAdapter.toJson(writer, value_.lng)
      writer.endObject()
  }
}
