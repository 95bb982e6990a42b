/*
 * Converts EventItemWrapperDto to and from a JSON object whose only recognised key is
 * "short_event_item", passing the nested value through an IGIItemDto adapter resolved once from
 * Moshi. Any other keys are read past and dropped, so a round trip keeps only this one field.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class EventItemWrapperDtoJsonAdapter(moshi: Moshi) : JsonAdapter<EventItemWrapperDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("short_event_item")

  private val shortEventItemAdapter: JsonAdapter<IGIItemDto?> = moshi.adapter<IGIItemDto?>(IGIItemDto::class.java,
      emptySet(), "shortEventItem")

  /**
   * 41 matches the final length: 21 prefix characters, 19 for the class name and one parenthesis.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("EventItemWrapperDto").append(')')
  }

  public override fun fromJson(reader: JsonReader): EventItemWrapperDto {
    var shortEventItem: IGIItemDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> shortEventItem = shortEventItemAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value leaves the reader at the next key, so the loop
          // stays aligned.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EventItemWrapperDto(
      shortEventItem = shortEventItem,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: EventItemWrapperDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("short_event_item")
    shortEventItemAdapter.toJson(writer, value_.shortEventItem)
    writer.endObject()
  }
}
