/*
 * Converts BidsListEventItemDto to and from a JSON object that holds one optional "bids" array.
 * fromJson keeps the last "bids" value it sees and skips all other keys. The array elements are
 * parsed by whatever adapter Moshi resolves for IGIBidDto.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class BidsListEventItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BidsListEventItemDto>() {
  private val options: Options = Options.of("bids")

  /**
   * The adapter is built from a parameterized List<IGIBidDto> type so that the list adapter knows
   * its element type.
   */
  private val nullableListOfIGIBidDtoAdapter:
      JsonAdapter<List<IGIBidDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, IGIBidDto::class.java),
      emptySet(), "bids")

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("BidsListEventItemDto").append(')') }

  public override fun fromJson(reader: JsonReader): BidsListEventItemDto {
    var bids: List<IGIBidDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing key and an explicit null both leave bids as null, and neither raises an error.
        0 -> bids = nullableListOfIGIBidDtoAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BidsListEventItemDto(
        bids = bids,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: BidsListEventItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bids")
    // The key name is written even when bids is null. Whether the pair then appears in the output
    // depends on the writer's serializeNulls setting.
    nullableListOfIGIBidDtoAdapter.toJson(writer, value_.bids)
    writer.endObject()
  }
}
