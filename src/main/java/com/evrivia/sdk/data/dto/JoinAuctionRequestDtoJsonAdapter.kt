/*
 * Converts JoinAuctionRequestDto to and from a JSON object with the keys api_key, event_item_id
 * and pickup_from_venue, using one shared String adapter for all three. fromJson collects each
 * value into a nullable local and fails at once if the adapter yields null. After the object
 * closes, it fails for any key it never saw. toJson writes the three keys in a fixed order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class JoinAuctionRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<JoinAuctionRequestDto>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("api_key", "event_item_id", "pickup_from_venue")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "apiKey")

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("JoinAuctionRequestDto").append(')')
    }

    override fun fromJson(reader: JsonReader): JoinAuctionRequestDto {
        var apiKey: String? = null
        var eventItemId: String? = null
        var pickupFromVenue: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            @Suppress("REDUNDANT_ELSE_IN_WHEN")
            when (reader.selectName(options)) {
                // selectName returns the option's index, so 0, 1 and 2 follow the order of the
                // names in options. Reordering one list without the other would swap the fields.
                0 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey",
                        "api_key", reader)
                1 -> eventItemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventItemId",
                        "event_item_id", reader)
                2 -> pickupFromVenue = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("pickupFromVenue", "pickup_from_venue", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        // A key absent from the input leaves its local null. For example,
        // {"api_key":"a","event_item_id":"b"} throws missingProperty for pickupFromVenue here,
        // after the whole object has been consumed.
        return JoinAuctionRequestDto(
            apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
            eventItemId = eventItemId ?: throw Util.missingProperty("eventItemId", "event_item_id",
                    reader),
            pickupFromVenue = pickupFromVenue ?:
                    throw Util.missingProperty("pickupFromVenue", "pickup_from_venue", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: JoinAuctionRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("api_key")
        // No null checks are needed here because all three properties have non-null types.
        stringAdapter.toJson(writer, value_.apiKey)
        writer.name("event_item_id")
        stringAdapter.toJson(writer, value_.eventItemId)
        writer.name("pickup_from_venue")
        stringAdapter.toJson(writer, value_.pickupFromVenue)
        writer.endObject()
    }
}
