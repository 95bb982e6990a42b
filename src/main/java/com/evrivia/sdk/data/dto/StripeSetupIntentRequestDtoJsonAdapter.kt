/*
 * Reads and writes StripeSetupIntentRequestDto as a JSON object with the single key api_key, whose
 * value must be a non-null string. fromJson throws a Moshi data exception when that key holds null
 * and when it is absent. Unknown keys are skipped.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StripeSetupIntentRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StripeSetupIntentRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("api_key")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "apiKey")

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("StripeSetupIntentRequestDto").append(')')
    }

    override fun fromJson(reader: JsonReader): StripeSetupIntentRequestDto {
        var apiKey: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null is rejected at once, with an error that names both the Kotlin
                // property and the JSON key, so the later check only catches a key that is absent.
                0 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "apiKey",
                    "api_key",
                    reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If api_key never appeared, apiKey is still null and the object is not built; for
        // example, both {} and {"other":1} end in the missing-property error here.
        return StripeSetupIntentRequestDto(
            apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: StripeSetupIntentRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("api_key")
        stringAdapter.toJson(writer, value_.apiKey)
        writer.endObject()
    }
}
