/*
 * Converts StripeEmbeddedOnboardingRequestDto to and from a JSON object with the keys api_key and
 * return_url. Reading matches each key against a prebuilt options table and fills local nullable
 * variables. The DTO is built only after the whole object is consumed, so key order does not
 * matter. Writing emits both keys in a fixed order through one shared String adapter.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StripeEmbeddedOnboardingRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StripeEmbeddedOnboardingRequestDto>() {
    /**
     * Option indexes follow this order: 0 is api_key, 1 is return_url, and selectName returns -1
     * for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("api_key", "return_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "apiKey")

    override fun fromJson(reader: JsonReader): StripeEmbeddedOnboardingRequestDto {
        var apiKey: String? = null
        var returnUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected here, while an absent key fails only after
                    // the loop; a repeated key keeps its last value.
                    apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey", "api_key", reader)
                }
                1 -> {
                    returnUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("returnUrl", "return_url", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StripeEmbeddedOnboardingRequestDto(
            apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
            returnUrl = returnUrl ?: throw Util.missingProperty("returnUrl", "return_url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: StripeEmbeddedOnboardingRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("api_key")
        stringAdapter.toJson(writer, value_.apiKey)
        writer.name("return_url")
        stringAdapter.toJson(writer, value_.returnUrl)
        writer.endObject()
    }

    /**
     * The capacity of 56 is the 21-character prefix, the 34-character type name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("StripeEmbeddedOnboardingRequestDto").append(')')
    }
}
