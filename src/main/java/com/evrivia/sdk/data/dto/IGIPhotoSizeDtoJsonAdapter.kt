/*
 * Reads and writes a single-key JSON object as IGIPhotoSizeDto, taking "url" through a nullable
 * String adapter and skipping any other key. A missing or null url gives a null field. Writing
 * always emits the url key, null or not.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class IGIPhotoSizeDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IGIPhotoSizeDto>() {
  /**
   * With a single name, selectName yields 0 for "url" and -1 for anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("IGIPhotoSizeDto").append(')')
  }

  @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
  public override fun fromJson(reader: JsonReader): IGIPhotoSizeDto {
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> url = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IGIPhotoSizeDto(
        url = url
    )
  }

  public override fun toJson(writer: JsonWriter, value_: IGIPhotoSizeDto?) {
    // Null input is rejected; wrap with nullSafe to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
