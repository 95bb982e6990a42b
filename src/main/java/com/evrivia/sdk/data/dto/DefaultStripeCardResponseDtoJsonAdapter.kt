/*
 * Maps a DefaultStripeCardResponseDto to and from a JSON object whose single key is "message".
 * fromJson starts message at null, sets it from the matching key and skips all other keys. For
 * example, {} or {"x":1} yields a value whose message is null. toJson writes the key even when
 * message is null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DefaultStripeCardResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultStripeCardResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "message")

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("DefaultStripeCardResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): DefaultStripeCardResponseDto {
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // When the key repeats, the later value wins.
                0 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // The unrecognized key and its value are discarded instead of raising an
                    // error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DefaultStripeCardResponseDto(
            message = message
        )
    }

    override fun toJson(writer: JsonWriter, value: DefaultStripeCardResponseDto?) {
        if (value == null) {
            // A null value throws, so callers that need nullable output must use nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
