/*
 * Reads and writes ErrorEnvelopeDto as a JSON object with a single errors key. The list goes
 * through a List<String> adapter obtained from Moshi. Unlike the notification request adapter,
 * this one accepts a null or missing value and leaves errors null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ErrorEnvelopeDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ErrorEnvelopeDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("errors")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "errors")

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ErrorEnvelopeDto").append(')') }

  public override fun fromJson(reader: JsonReader): ErrorEnvelopeDto {
    var errors: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Both a JSON null and an absent key give null errors, and a repeated key keeps the last
        // list read.
        0 -> errors = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Any other key is discarded along with its value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ErrorEnvelopeDto(
        errors = errors
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ErrorEnvelopeDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("errors")
    nullableListOfStringAdapter.toJson(writer, value_.errors)
    writer.endObject()
  }
}
