/*
 * Maps StripeSetupIntentResponseDto to and from a JSON object with the keys client_secret and
 * customer. One nullable-string delegate serves both fields because they share a type. Reads
 * accept null, absent and unknown keys, and writes emit both keys in a fixed order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StripeSetupIntentResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StripeSetupIntentResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("client_secret", "customer")

    /**
     * The clientSecret name passed here only labels the delegate; the same adapter also decodes
     * customer.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "clientSecret")

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("StripeSetupIntentResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): StripeSetupIntentResponseDto {
        var clientSecret: String? = null
        var customerId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> clientSecret = nullableStringAdapter.fromJson(reader)
                // The JSON key customer fills customerId; this is the one field whose Kotlin name
                // differs from its key by more than letter case.
                1 -> customerId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Unlike the request adapter, no field is required here: {} yields a DTO with both fields
        // null.
        return StripeSetupIntentResponseDto(
            clientSecret = clientSecret,
            customerId = customerId
        )
    }

    override fun toJson(writer: JsonWriter, value_: StripeSetupIntentResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("client_secret")
        nullableStringAdapter.toJson(writer, value_.clientSecret)
        writer.name("customer")
        nullableStringAdapter.toJson(writer, value_.customerId)
        writer.endObject()
    }
}
