/*
 * Converts EventsListResponseDto to and from a JSON object holding an "events" array of
 * IGIEventDto, with the list handled by a parameterized Moshi adapter created once in the
 * constructor. Only the "events" key is kept when reading; every other key is skipped.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class EventsListResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<EventsListResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("events")

  private val eventsAdapter: JsonAdapter<List<IGIEventDto>?> =
      moshi.adapter<List<IGIEventDto>?>(Types.newParameterizedType(List::class.java,
      IGIEventDto::class.java), emptySet(), "events")

  /**
   * 43 = 21 prefix characters + 21 for the class name + 1 parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("EventsListResponseDto").append(')')
  }

  public override fun fromJson(reader: JsonReader): EventsListResponseDto {
    var events: List<IGIEventDto>? = null
    // A JSON null in place of the object is not accepted here, since beginObject expects an
    // object, so callers needing null must use nullSafe().
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> events = eventsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EventsListResponseDto(
      events = events,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: EventsListResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("events")
    eventsAdapter.toJson(writer, value_.events)
    writer.endObject()
  }
}
