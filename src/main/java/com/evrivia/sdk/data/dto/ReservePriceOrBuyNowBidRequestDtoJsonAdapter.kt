/*
 * Converts a bid request holding an API key, event item id and pickup-from-venue value, all
 * strings, to and from JSON with snake_case keys. fromJson walks the object once, matching keys by
 * their position in options, and builds the DTO only after the whole object is read. toJson writes
 * the keys back in a fixed order. One String adapter serves every field, and a null or missing
 * field fails with a JsonDataException.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

/**
 * Moshi adapter that maps request JSON fields directly to constructor params.
 */
class ReservePriceOrBuyNowBidRequestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReservePriceOrBuyNowBidRequestDto>() {
  /**
   * The index of each name here is its branch number in fromJson's when, so reordering these names
   * means renumbering those branches.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("api_key", "event_item_id", "pickup_from_venue")
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "apiKey")

  override fun toString(): String =
      buildString(55) {
        append("GeneratedJsonAdapter(").append("ReservePriceOrBuyNowBidRequestDto").append(')')
      }

  override fun fromJson(reader: JsonReader): ReservePriceOrBuyNowBidRequestDto {
    var apiKey: String? = null
    var eventItemId: String? = null
    var pickupFromVenue: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options; a repeated key simply overwrites the
      // earlier value.
      when (reader.selectName(options)) {
        0 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey", "api_key", reader)
        1 -> eventItemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventItemId", "event_item_id", reader)
        2 -> pickupFromVenue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pickupFromVenue", "pickup_from_venue", reader)
        -1 -> {
          // On -1 the name has not been consumed yet, so it must be skipped before its value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ReservePriceOrBuyNowBidRequestDto(
        apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
        eventItemId = eventItemId ?: throw Util.missingProperty("eventItemId", "event_item_id", reader),
        pickupFromVenue = pickupFromVenue ?: throw Util.missingProperty("pickupFromVenue", "pickup_from_venue", reader),
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReservePriceOrBuyNowBidRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("api_key")
    stringAdapter.toJson(writer, value_.apiKey)
    writer.name("event_item_id")
    stringAdapter.toJson(writer, value_.eventItemId)
    writer.name("pickup_from_venue")
    stringAdapter.toJson(writer, value_.pickupFromVenue)
    writer.endObject()
  }
}
