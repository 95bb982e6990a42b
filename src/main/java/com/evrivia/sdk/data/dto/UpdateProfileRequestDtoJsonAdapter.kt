/*
 * Converts UpdateProfileRequestDto to and from JSON by hand. The JSON names are matched against a
 * fixed options table, and each value is handed to a delegate adapter obtained from the Moshi
 * instance. fromJson collects both fields, ignores unknown keys, and fails unless both fields are
 * present and non-null. toJson always writes both names in a fixed order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("ktlint:standard:chain-method-continuation", "ktlint:standard:max-line-length")
internal class UpdateProfileRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateProfileRequestDto>() {
    /**
     * The order of names here fixes the indexes that selectName returns: 0 means api_key and 1
     * means user.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("api_key", "user")

    /**
     * The last argument, "apiKey", is only the property name that Moshi uses in its error
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "apiKey")

    private val updateProfileUserDtoAdapter: JsonAdapter<UpdateProfileUserDto> =
        moshi.adapter(UpdateProfileUserDto::class.java, emptySet(), "user")

    override fun toString(): String =
        buildString(45) {
            append("GeneratedJsonAdapter(").append("UpdateProfileRequestDto").append(')')
        }

    override fun fromJson(reader: JsonReader): UpdateProfileRequestDto {
        var apiKey: String? = null
        var user: UpdateProfileUserDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options. Those names and their values are
            // skipped so that extra fields do not break parsing.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for api_key fails at once with unexpectedNull, while a key
                // that is absent is only caught after endObject.
                0 ->
                    apiKey =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("apiKey", "api_key", reader)
                1 ->
                    user =
                        updateProfileUserDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "user", reader)
            }
        }
        reader.endObject()
        // A key that appeared more than once keeps its last value. If either key never appeared,
        // missingProperty is thrown instead of building the object.
        return UpdateProfileRequestDto(
            apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
            user = user ?: throw Util.missingProperty("user", "user", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: UpdateProfileRequestDto?
    ) {
        // A null request cannot be written. Callers that need to write nulls must use nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("api_key")
        stringAdapter.toJson(writer, value_.apiKey)
        writer.name("user")
        updateProfileUserDtoAdapter.toJson(writer, value_.user)
        writer.endObject()
    }
}
