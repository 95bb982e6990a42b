/*
 * Converts between MysteryPhotoWrapperDto and a JSON object whose only known key is "photo",
 * handing that key's value to an adapter for MysteryPhotoInnerDto that the Moshi instance
 * supplies. Reading collects the value into a local and builds the DTO once the object closes.
 * Writing always emits the "photo" key.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class MysteryPhotoWrapperDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<MysteryPhotoWrapperDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("photo")

  private val nullableMysteryPhotoInnerDtoAdapter: JsonAdapter<MysteryPhotoInnerDto?> =
      moshi.adapter(MysteryPhotoInnerDto::class.java, emptySet(), "outer")

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("MysteryPhotoWrapperDto").append(')') }

  public override fun fromJson(reader: JsonReader): MysteryPhotoWrapperDto {
    var outer: MysteryPhotoInnerDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A document without a "photo" key leaves outer at null. If the key repeats, the last
        // value wins.
        0 -> outer = nullableMysteryPhotoInnerDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and the value are both skipped so the reader stops on the next name. Skipping
          // only the name would make the loop read a value as a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MysteryPhotoWrapperDto(
        outer = outer
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MysteryPhotoWrapperDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("photo")
    nullableMysteryPhotoInnerDtoAdapter.toJson(writer, value_.outer)
    writer.endObject()
  }
}
