/*
 * Converts a DefaultStripeCardRequestDto to and from a JSON object with the keys "api_key" and
 * "stripe_token", using one String adapter for both. fromJson loops over the keys and fails at
 * once on an explicit null. After the object closes, it fails on an absent key. As a result, a
 * parsed value always holds two non-null strings, and unknown keys are skipped.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DefaultStripeCardRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultStripeCardRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("api_key", "stripe_token")

    /**
     * The "apiKey" argument is only the property name Moshi uses in error messages. The same
     * adapter also reads and writes stripeToken.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "apiKey")

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("DefaultStripeCardRequestDto").append(')')
    }

    override fun fromJson(reader: JsonReader): DefaultStripeCardRequestDto {
        var apiKey: String? = null
        var stripeToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for api_key throws JsonDataException here, before the
                // missing-property check further down.
                0 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey", "api_key",
                        reader)
                1 -> stripeToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stripeToken",
                        "stripe_token", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DefaultStripeCardRequestDto(
            apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
            stripeToken = stripeToken ?: throw Util.missingProperty("stripeToken", "stripe_token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DefaultStripeCardRequestDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, api_key first.
        writer.beginObject()
        writer.name("api_key")
        stringAdapter.toJson(writer, value.apiKey)
        writer.name("stripe_token")
        stringAdapter.toJson(writer, value.stripeToken)
        writer.endObject()
    }
}
