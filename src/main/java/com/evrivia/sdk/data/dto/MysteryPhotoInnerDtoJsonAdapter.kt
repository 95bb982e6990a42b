/*
 * Converts MysteryPhotoInnerDto to and from a JSON object whose only known key, photo, is passed
 * to Moshi's IGIPhotoDto adapter and stored as inner. A missing or null photo leaves inner null,
 * and other keys are skipped.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * JsonAdapter for [MysteryPhotoInnerDto].
 */
class MysteryPhotoInnerDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MysteryPhotoInnerDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("photo")

  private val innerAdapter: JsonAdapter<IGIPhotoDto?> = moshi.adapter(IGIPhotoDto::class.java,
      emptySet(), "inner")

  override fun fromJson(reader: JsonReader): MysteryPhotoInnerDto {
    var inner: IGIPhotoDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The result is stored without a null check, so a JSON null leaves inner null instead of
        // throwing.
        0 -> inner = innerAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MysteryPhotoInnerDto(
        inner = inner
    )
  }

  override fun toJson(writer: JsonWriter, value_: MysteryPhotoInnerDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("photo")
    innerAdapter.toJson(writer, value_.inner)
    writer.endObject()
  }

  /**
   * The capacity of 42 is 21 + 20 + 1, the exact length of the result.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("MysteryPhotoInnerDto").append(')') }
}
