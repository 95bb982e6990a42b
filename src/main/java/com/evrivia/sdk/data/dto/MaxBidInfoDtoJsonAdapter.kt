/*
 * Maps MaxBidInfoDto to and from a JSON object with user_id and price keys. Each key is read
 * through an adapter that accepts null, so a missing or null value simply stays null instead of
 * failing. Unknown keys are skipped, and writing visits both keys in a fixed order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class MaxBidInfoDtoJsonAdapter(moshi: Moshi) : JsonAdapter<MaxBidInfoDto>() {
    /**
     * Capacity 35 is 21 + 13 + 1, the exact length of the text.
     */
    public override fun toString() = buildString(35) {
        append("GeneratedJsonAdapter(").append("MaxBidInfoDto").append(')')
    }

    /**
     * Option index 0 is user_id and 1 is price, matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "price")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "userId")

    /**
     * javaObjectType asks for the boxed Double adapter, so a JSON null yields null instead of
     * throwing as the primitive double adapter would.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "price")

    public override fun fromJson(reader: JsonReader): MaxBidInfoDto {
        var userId: String? = null
        var price: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> userId = nullableStringAdapter.fromJson(reader)
                1 -> price = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MaxBidInfoDto(
            userId = userId,
            price = price
        )
    }

    public override fun toJson(writer: JsonWriter, value_: MaxBidInfoDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("price")
        nullableDoubleAdapter.toJson(writer, value_.price)
        writer.endObject()
    }
}
