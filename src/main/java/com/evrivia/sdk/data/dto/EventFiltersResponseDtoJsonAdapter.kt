/*
 * Reads and writes EventFiltersResponseDto as a JSON object with one filters key whose value is an
 * arbitrary JSON object. The map adapter is requested from Moshi for Map<String, Any>, so nested
 * values decode to Moshi's generic types, for example numbers as Double and nested objects as
 * maps.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class EventFiltersResponseDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EventFiltersResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("filters")

  private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "filters")

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("EventFiltersResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): EventFiltersResponseDto {
    var filters: Map<String, Any?>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null or missing filters key leaves the field null, and the last occurrence of a
        // duplicated key wins.
        0 -> filters = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unrecognized keys are skipped together with their values.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EventFiltersResponseDto(
        filters = filters
    )
  }

  public override fun toJson(writer: JsonWriter, value_: EventFiltersResponseDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("filters")
    nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.filters)
    writer.endObject()
  }
}
