/*
 * Converts WatchCountResponseDto to and from a single-key JSON object such as {"watch_count": 3}.
 * The count goes through the boxed Integer adapter, so a JSON null or a missing key yields a null
 * count rather than an error.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class WatchCountResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WatchCountResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("watch_count")

  /**
   * javaObjectType selects java.lang.Integer rather than primitive int, which is what lets this
   * adapter accept null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "watchCount")

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("WatchCountResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): WatchCountResponseDto {
    var watchCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> watchCount = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WatchCountResponseDto(
        watchCount = watchCount
    )
  }

  public override fun toJson(writer: JsonWriter, value_: WatchCountResponseDto?) {
    // Only the DTO itself must be non-null; a null watchCount is passed to the Int adapter
    // unchanged.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("watch_count")
    nullableIntAdapter.toJson(writer, value_.watchCount)
    writer.endObject()
  }
}
