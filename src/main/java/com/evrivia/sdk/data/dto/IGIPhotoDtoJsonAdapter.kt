/*
 * Converts photo JSON objects to and from IGIPhotoDto. The two string fields share one nullable
 * String adapter. The thumb and medium objects share one IGIPhotoSizeDto adapter taken from the
 * Moshi instance, so nested size objects are parsed by whichever adapter Moshi supplies for that
 * class. Reading matches keys by index and skips unknown ones; writing always emits all four keys.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class IGIPhotoDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IGIPhotoDto>() {
  /**
   * The order of names here defines the indexes 0 to 3 that fromJson tests.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "caption", "thumb",
      "medium")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  private val nullableIGIPhotoSizeDtoAdapter: JsonAdapter<IGIPhotoSizeDto?> =
      moshi.adapter(IGIPhotoSizeDto::class.java, emptySet(), "thumb")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("IGIPhotoDto").append(')')
  }

  @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
  public override fun fromJson(reader: JsonReader): IGIPhotoDto {
    // Both a missing key and an explicit JSON null leave these null.
    var url: String? = null
    var caption: String? = null
    var thumb: IGIPhotoSizeDto? = null
    var medium: IGIPhotoSizeDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> url = nullableStringAdapter.fromJson(reader)
        1 -> caption = nullableStringAdapter.fromJson(reader)
        2 -> thumb = nullableIGIPhotoSizeDtoAdapter.fromJson(reader)
        3 -> medium = nullableIGIPhotoSizeDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IGIPhotoDto(
        url = url,
        caption = caption,
        thumb = thumb,
        medium = medium
    )
  }

  public override fun toJson(writer: JsonWriter, value_: IGIPhotoDto?) {
    // Writing needs a non-null photo; callers handle null through a nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("caption")
    nullableStringAdapter.toJson(writer, value_.caption)
    writer.name("thumb")
    nullableIGIPhotoSizeDtoAdapter.toJson(writer, value_.thumb)
    writer.name("medium")
    nullableIGIPhotoSizeDtoAdapter.toJson(writer, value_.medium)
    writer.endObject()
  }
}
