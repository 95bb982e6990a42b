/*
 * Converts RaffleItemsListResponseDto to and from a JSON object whose only recognised key is
 * event_items. Reading walks every name in the object, matches it against options, and hands the
 * list itself to a delegate adapter obtained from Moshi; unknown keys are discarded. Writing
 * always names event_items and passes the possibly null list to the same delegate.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class RaffleItemsListResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<RaffleItemsListResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("event_items")

  /**
   * Built once per adapter instance from the Moshi passed in; the "eventItems" argument is the
   * property name Moshi reports in errors.
   */
  private val nullableListOfNullableRaffleAdapter:
      JsonAdapter<List<IGIItemDto.Raffle>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, IGIItemDto.Raffle::class.java)
      , emptySet(), "eventItems")

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("RaffleItemsListResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): RaffleItemsListResponseDto {
    var eventItems: List<IGIItemDto.Raffle>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Index 0 is event_items; if the key repeats, each occurrence overwrites the previous one,
        // so the last wins.
        0 -> eventItems = nullableListOfNullableRaffleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No presence check: an object without event_items yields a DTO whose eventItems is null.
    return RaffleItemsListResponseDto(
        eventItems = eventItems
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RaffleItemsListResponseDto?) {
    // A null DTO is rejected outright; nullSafe() on this adapter is the way to accept null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("event_items")
    nullableListOfNullableRaffleAdapter.toJson(writer, value_.eventItems)
    writer.endObject()
  }
}
