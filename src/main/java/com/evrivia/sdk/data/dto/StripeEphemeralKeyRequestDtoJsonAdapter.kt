/*
 * Maps StripeEphemeralKeyRequestDto to and from a JSON object with api_key and api_version.
 * fromJson collects both strings in any order, skips unknown keys and builds the DTO after
 * endObject. An explicit null fails at once with unexpectedNull, while an absent key fails after
 * the loop with missingProperty. toJson writes both keys in a fixed order and refuses a null DTO.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StripeEphemeralKeyRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StripeEphemeralKeyRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("api_key", "api_version")

    /**
     * This adapter is reused for both fields, since both are plain non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "apiKey")

    override fun fromJson(reader: JsonReader): StripeEphemeralKeyRequestDto {
        var apiKey: String? = null
        var apiVersion: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey", "api_key", reader)
                }
                1 -> {
                    apiVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiVersion", "api_version", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName runs first so the reader moves past the key before skipValue
                    // discards its value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return StripeEphemeralKeyRequestDto(
            apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
            apiVersion = apiVersion ?: throw Util.missingProperty("apiVersion", "api_version", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: StripeEphemeralKeyRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("api_key")
        stringAdapter.toJson(writer, value_.apiKey)
        writer.name("api_version")
        stringAdapter.toJson(writer, value_.apiVersion)
        writer.endObject()
    }

    /**
     * The capacity of 50 is the 21-character prefix, the 28-character type name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("StripeEphemeralKeyRequestDto").append(')')
    }
}
