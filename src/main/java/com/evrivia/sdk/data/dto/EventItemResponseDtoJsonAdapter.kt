/*
 * Maps EventItemResponseDto to and from a JSON object with one "event_item" key, delegating the
 * nested object to an IGIItemDto adapter fetched once from Moshi. Reading builds the DTO only
 * after the object closes; writing emits the same single key.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class EventItemResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<EventItemResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("event_item")

  private val eventItemAdapter: JsonAdapter<IGIItemDto?> = moshi.adapter<IGIItemDto?>(IGIItemDto::class.java,
      emptySet(), "eventItem")

  /**
   * 42 is the exact final length: 21 prefix characters, 20 for the class name and one closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("EventItemResponseDto").append(')')
  }

  public override fun fromJson(reader: JsonReader): EventItemResponseDto {
    var eventItem: IGIItemDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, and an absent key leaves eventItem null.
        0 -> eventItem = eventItemAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EventItemResponseDto(
      eventItem = eventItem,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: EventItemResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("event_item")
    eventItemAdapter.toJson(writer, value_.eventItem)
    writer.endObject()
  }
}
