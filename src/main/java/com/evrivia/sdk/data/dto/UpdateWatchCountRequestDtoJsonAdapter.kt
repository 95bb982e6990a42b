/*
 * Reads and writes UpdateWatchCountRequestDto as a JSON object with two required string keys,
 * api_key and event_item_id. fromJson accepts the two keys in any order, skips any others, and
 * builds the DTO after the object closes. toJson writes both keys in a fixed order through one
 * shared non-null string adapter.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateWatchCountRequestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateWatchCountRequestDto>() {
    /**
     * Index 0 is api_key and index 1 is event_item_id, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("api_key", "event_item_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "apiKey")

    @OptIn(ExperimentalStdlibApi::class)
    public override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("UpdateWatchCountRequestDto").append(')') }

    public override fun fromJson(reader: JsonReader): UpdateWatchCountRequestDto {
        var apiKey: String? = null
        var eventItemId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key throws unexpectedNull at once; an absent key is
                // caught by missingProperty after endObject.
                0 -> apiKey = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("apiKey", "api_key", reader)
                1 -> eventItemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventItemId",
                        "event_item_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UpdateWatchCountRequestDto(
                apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
                eventItemId = eventItemId ?: throw Util.missingProperty("eventItemId",
                "event_item_id", reader)
                )
    }

    public override fun toJson(writer: JsonWriter, `value`: UpdateWatchCountRequestDto?) {
        // A null DTO is refused rather than written as a JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("api_key")
        stringAdapter.toJson(writer, value.apiKey)
        writer.name("event_item_id")
        stringAdapter.toJson(writer, value.eventItemId)
        writer.endObject()
    }
}
