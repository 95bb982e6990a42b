/*
 * Reads and writes the single loyalty_config key and hands its value to a map adapter that Moshi
 * builds for Map<String, Any> and that accepts null. No field is required here: an absent or null
 * key leaves the property null, and unknown keys are skipped.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class LoyaltyConfigResponseDtoJsonAdapter(moshi: Moshi) :
        JsonAdapter<LoyaltyConfigResponseDto>() {
    /**
     * Capacity 46 is 21 + 24 + 1, the exact length of the text.
     */
    public override fun toString() = buildString(46) {
        append("GeneratedJsonAdapter(").append("LoyaltyConfigResponseDto").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("loyalty_config")

    /**
     * Nested values come back in Moshi's default untyped forms: objects as maps, arrays as lists,
     * and numbers as doubles.
     */
    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "loyaltyConfig")

    public override fun fromJson(reader: JsonReader): LoyaltyConfigResponseDto {
        var loyaltyConfig: Map<String, Any?>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> loyaltyConfig = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LoyaltyConfigResponseDto(
            loyaltyConfig = loyaltyConfig
        )
    }

    public override fun toJson(writer: JsonWriter, value_: LoyaltyConfigResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("loyalty_config")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.loyaltyConfig)
        writer.endObject()
    }
}
