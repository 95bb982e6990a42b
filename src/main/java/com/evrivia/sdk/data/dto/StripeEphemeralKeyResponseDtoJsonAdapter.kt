/*
 * Converts StripeEphemeralKeyResponseDto to and from a JSON object with the keys id, object,
 * secret and stripe_customer_id. All four values are read and written through one nullable String
 * adapter taken from the given Moshi instance. Reading matches key names by their index in the
 * options table and skips unknown keys, while writing emits the four keys in a fixed order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StripeEphemeralKeyResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<StripeEphemeralKeyResponseDto>() {
    /**
     * Positions in this list are the indices that selectName returns, so branches 0 to 3 in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "object", "secret", "stripe_customer_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter("); append("StripeEphemeralKeyResponseDto"); append(')')
    }

    override fun fromJson(reader: JsonReader): StripeEphemeralKeyResponseDto {
        var id: String? = null
        var obj: String? = null
        var secret: String? = null
        var stripeCustomerId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> obj = nullableStringAdapter.fromJson(reader)
                2 -> secret = nullableStringAdapter.fromJson(reader)
                3 -> stripeCustomerId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // selectName returns -1 without consuming an unmatched name, so both the name
                    // and its value must be skipped.
                    reader.skipName(); reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys absent from the input stay null, and a repeated key keeps its last value.
        return StripeEphemeralKeyResponseDto(id, obj, secret, stripeCustomerId)
    }

    override fun toJson(writer: JsonWriter, value: StripeEphemeralKeyResponseDto?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); nullableStringAdapter.toJson(writer, value.id)
        writer.name("object"); nullableStringAdapter.toJson(writer, value.obj)
        writer.name("secret"); nullableStringAdapter.toJson(writer, value.secret)
        writer.name("stripe_customer_id"); nullableStringAdapter.toJson(writer, value.stripeCustomerId)
        writer.endObject()
    }
}
