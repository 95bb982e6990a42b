/*
 * Serializes the selected item option as an object with one optional name key. fromJson tolerates
 * the key being absent or null and skips unknown keys, so {} and {"name":null} both give a DTO
 * with a null name. toJson always hands name to the nullable String adapter, whether or not it is
 * null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet

/**
 * Moshi adapter that maps response JSON fields directly to constructor params.
 */
class SelectedItemOptionDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SelectedItemOptionDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * 43 is the exact length: a 21-char prefix, a 21-char class name and one paren.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SelectedItemOptionDto").append(')') }

  override fun fromJson(reader: JsonReader): SelectedItemOptionDto {
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated name key overwrites the earlier value.
        0 -> name = nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SelectedItemOptionDto(
        name = name,
    )
  }

  override fun toJson(writer: JsonWriter, value_: SelectedItemOptionDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
