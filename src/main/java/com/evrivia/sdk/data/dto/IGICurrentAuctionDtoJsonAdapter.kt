/*
 * Converts IGICurrentAuctionDto to and from a JSON object with six snake_case keys, using Moshi's
 * streaming reader and writer. The delegate adapters are fetched once from the Moshi instance when
 * the adapter is built, and fields of the same type share one adapter. fromJson matches keys by
 * their index in a fixed option list, and toJson writes the same keys in that same order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IGICurrentAuctionDtoJsonAdapter(moshi: Moshi) : JsonAdapter<IGICurrentAuctionDto>() {
  /**
   * The capacity 42 is the exact length of the result: 21 for the prefix, 20 for the class name
   * and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("IGICurrentAuctionDto").append(')')
  }

  /**
   * selectName returns a name's position in this list, so the order here must match the branch
   * numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("price", "round", "status",
      "created_at", "next_auction_at", "winner_id")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "price")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "round")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "status")

  /**
   * Shared by created_at and next_auction_at; the last argument names only the first field that
   * uses it.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "createdAtEpochSeconds")

  public override fun fromJson(reader: JsonReader): IGICurrentAuctionDto {
    var price: Double? = null
    var round: Int? = null
    var status: String? = null
    var createdAtEpochSeconds: Long? = null
    var nextAuctionAtEpochSeconds: Long? = null
    var winnerId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice in the input, the later value wins, because each match just
      // reassigns the local variable.
      when (reader.selectName(options)) {
        0 -> price = nullableDoubleAdapter.fromJson(reader)
        1 -> round = nullableIntAdapter.fromJson(reader)
        2 -> status = nullableStringAdapter.fromJson(reader)
        3 -> createdAtEpochSeconds = nullableLongAdapter.fromJson(reader)
        4 -> nextAuctionAtEpochSeconds = nullableLongAdapter.fromJson(reader)
        5 -> winnerId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No field is required, so an empty object, or any key left out, produces null for those
    // properties.
    return IGICurrentAuctionDto(
        price = price,
        round = round,
        status = status,
        createdAtEpochSeconds = createdAtEpochSeconds,
        nextAuctionAtEpochSeconds = nextAuctionAtEpochSeconds,
        winnerId = winnerId
    )
  }

  public override fun toJson(writer: JsonWriter, value_: IGICurrentAuctionDto?) {
    // A null DTO can only be written through the nullSafe() wrapper, which handles null before
    // this method is called.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its field is null; the writer's serializeNulls setting
    // decides whether a null pair appears in the output.
    writer.beginObject()
    writer.name("price")
    nullableDoubleAdapter.toJson(writer, value_.price)
    writer.name("round")
    nullableIntAdapter.toJson(writer, value_.round)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("created_at")
    nullableLongAdapter.toJson(writer, value_.createdAtEpochSeconds)
    writer.name("next_auction_at")
    nullableLongAdapter.toJson(writer, value_.nextAuctionAtEpochSeconds)
    writer.name("winner_id")
    nullableStringAdapter.toJson(writer, value_.winnerId)
    writer.endObject()
  }
}
