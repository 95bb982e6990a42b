/*
 * Converts BidRequestDto to and from a JSON object whose four fields are all required strings.
 * fromJson reads keys in any order and stores each value in a local chosen by its index in
 * options. It builds the DTO only after the object closes, so a missing field is caught there.
 * toJson writes the four fields in a fixed order, all through the one shared string adapter.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class BidRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BidRequestDto>() {
  /**
   * The indices 0 to 3 of these names must match the branches in fromJson, so reordering this list
   * would put values into the wrong fields.
   */
  private val options: Options = Options.of(
      "api_key",
      "event_item_id",
      "price",
      "pickup_from_venue",
  )

  /**
   * This single String adapter is reused for all four fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "apiKey")

  /**
   * The capacity of 35 is the exact length of the result: 21 characters for the prefix, 13 for the
   * type name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("BidRequestDto").append(')') }

  public override fun fromJson(reader: JsonReader): BidRequestDto {
    var apiKey: String? = null
    var eventItemId: String? = null
    var price: String? = null
    var pickupFromVenue: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the index of the matching option, or -1 for an unknown key. An explicit
      // JSON null for a known key throws at once instead of being stored.
      when (reader.selectName(options)) {
        0 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey",
            "api_key", reader)

        1 -> eventItemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventItemId",
            "event_item_id", reader)

        2 -> price = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price",
            reader)

        3 -> pickupFromVenue = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("pickupFromVenue", "pickup_from_venue", reader)

        -1 -> {
          // An unknown key is skipped along with its value, so extra fields in the input don't
          // stop parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the input throws here. For example, {"api_key":"k","price":"5"} fails on
    // eventItemId.
    return BidRequestDto(
        apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
        eventItemId = eventItemId ?: throw Util.missingProperty("eventItemId", "event_item_id",
            reader),
        price = price ?: throw Util.missingProperty("price", "price", reader),
        pickupFromVenue = pickupFromVenue ?: throw Util.missingProperty("pickupFromVenue",
            "pickup_from_venue", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: BidRequestDto?) {
    // A null value is rejected, so callers that need null output must wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("api_key")
    stringAdapter.toJson(writer, value_.apiKey)
    writer.name("event_item_id")
    stringAdapter.toJson(writer, value_.eventItemId)
    writer.name("price")
    stringAdapter.toJson(writer, value_.price)
    writer.name("pickup_from_venue")
    stringAdapter.toJson(writer, value_.pickupFromVenue)
    writer.endObject()
  }
}
