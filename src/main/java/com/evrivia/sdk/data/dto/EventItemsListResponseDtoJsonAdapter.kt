/*
 * Converts EventItemsListResponseDto to and from a JSON object with one "event_items" array,
 * delegating the whole list to a Moshi list adapter built once per instance. fromJson leaves the
 * list null when the key never appears, and toJson writes the key even for a null list.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class EventItemsListResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<EventItemsListResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("event_items")

  /**
   * The parameterized List<IGIItemDto> type tells Moshi the element type, which erasure would
   * otherwise hide, so each array element is read as IGIItemDto.
   */
  private val eventItemsAdapter: JsonAdapter<List<IGIItemDto>?> =
      moshi.adapter<List<IGIItemDto>?>(Types.newParameterizedType(List::class.java,
      IGIItemDto::class.java), emptySet(), "eventItems")

  /**
   * 47 = 21 prefix characters + 25 for the class name + 1 parenthesis.
   */
  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("EventItemsListResponseDto").append(')')
  }

  public override fun fromJson(reader: JsonReader): EventItemsListResponseDto {
    var eventItems: List<IGIItemDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> eventItems = eventItemsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EventItemsListResponseDto(
      eventItems = eventItems,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: EventItemsListResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("event_items")
    eventItemsAdapter.toJson(writer, value_.eventItems)
    writer.endObject()
  }
}
