/*
 * Converts BidsListResponseDto to and from a JSON object with one optional "event_item" object.
 * The nested object is handled by the adapter that Moshi resolves for BidsListEventItemDto. Data
 * therefore flows from the outer object to the event item and then to its bid list.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class BidsListResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BidsListResponseDto>() {
  private val options: Options = Options.of("event_item")

  /**
   * Adapters from moshi.adapter are null-safe, so a JSON null here yields null instead of an
   * error.
   */
  private val nullableBidsListEventItemDtoAdapter: JsonAdapter<BidsListEventItemDto?> =
      moshi.adapter(BidsListEventItemDto::class.java, emptySet(), "eventItem")

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("BidsListResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): BidsListResponseDto {
    var eventItem: BidsListEventItemDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing or null "event_item" leaves eventItem as null. Unknown keys fall to the -1
        // branch and are skipped.
        0 -> eventItem = nullableBidsListEventItemDtoAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BidsListResponseDto(
        eventItem = eventItem,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: BidsListResponseDto?) {
    // Only the wrapper itself must be non-null; a null eventItem is passed on to the nullable
    // adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("event_item")
    nullableBidsListEventItemDtoAdapter.toJson(writer, value_.eventItem)
    writer.endObject()
  }
}
