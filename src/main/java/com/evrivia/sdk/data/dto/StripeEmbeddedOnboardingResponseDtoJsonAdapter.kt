/*
 * Reads and writes StripeEmbeddedOnboardingResponseDto, whose single json field holds an arbitrary
 * JSON object decoded into a map. Reading scans the top-level object, hands the value of the json
 * key to the map adapter and skips every other key. Nothing here is mandatory, so a missing or
 * null json key yields a DTO with a null map.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class StripeEmbeddedOnboardingResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StripeEmbeddedOnboardingResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("json")

    /**
     * The adapter is declared nullable, so a JSON null under json decodes to null instead of
     * throwing.
     */
    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(),
            "json"
        )

    override fun fromJson(reader: JsonReader): StripeEmbeddedOnboardingResponseDto {
        var json: Map<String, Any?>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    json = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StripeEmbeddedOnboardingResponseDto(
            json = json
        )
    }

    override fun toJson(writer: JsonWriter, value_: StripeEmbeddedOnboardingResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("json")
        // A null map is still written under the json key, so the key always appears in the output.
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.json)
        writer.endObject()
    }

    override fun toString(): String = buildString(57) {
        append("GeneratedJsonAdapter(").append("StripeEmbeddedOnboardingResponseDto").append(')')
    }
}
