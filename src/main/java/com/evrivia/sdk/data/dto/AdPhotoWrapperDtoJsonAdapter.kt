/*
 * Reads and writes AdPhotoWrapperDto as a JSON object whose single key "photo" holds the nested
 * photo value. That value goes to a nullable IGIPhotoDto adapter taken from the Moshi instance at
 * construction. fromJson scans the keys and keeps the last "photo" it sees, and toJson writes the
 * same key back.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class AdPhotoWrapperDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AdPhotoWrapperDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("photo")

  private val nullableIGIPhotoDtoAdapter: JsonAdapter<IGIPhotoDto?> = moshi.adapter(IGIPhotoDto::class.java, emptySet(),
      "inner")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("AdPhotoWrapperDto").append(')') }

  public override fun fromJson(reader: JsonReader): AdPhotoWrapperDto {
    var inner: IGIPhotoDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing "photo" key and an explicit JSON null both leave inner null, so reading never
        // fails for lack of a photo.
        0 -> inner = nullableIGIPhotoDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AdPhotoWrapperDto(
        inner = inner
    )
  }

  public override fun toJson(writer: JsonWriter, `value_`: AdPhotoWrapperDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("photo")
    nullableIGIPhotoDtoAdapter.toJson(writer, value_.inner)
    writer.endObject()
  }
}
