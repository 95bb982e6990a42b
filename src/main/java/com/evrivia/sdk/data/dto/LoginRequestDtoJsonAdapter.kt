/*
 * Converts LoginRequestDto to and from a JSON object by matching the three wire names against a
 * precomputed options table and passing each value to one shared String adapter. Reading gathers
 * fields in any order into nullable locals and builds the object only after the closing brace, so
 * an explicit null or an absent key throws a JsonDataException instead of yielding null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class LoginRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<LoginRequestDto>() {
    /**
     * Capacity 37 is the exact length of the text built here: 21 for the prefix, 15 for the class
     * name and 1 for the closing parenthesis.
     */
    public override fun toString() = buildString(37) {
        append("GeneratedJsonAdapter(").append("LoginRequestDto").append(')')
    }

    /**
     * The index order must match the when branches in fromJson: 0 is email, 1 is password, 2 is
     * api_key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("email",
            "password", "api_key")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "email")

    public override fun fromJson(reader: JsonReader): LoginRequestDto {
        var email: String? = null
        var password: String? = null
        var apiKey: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> email = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("email", "email", reader)
                1 -> password = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("password", "password", reader)
                2 -> apiKey = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("apiKey", "api_key", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so a key that never appeared is reported as missing
        // rather than as null.
        return LoginRequestDto(
            email = email ?: throw Util.missingProperty("email", "email", reader),
            password = password ?: throw Util.missingProperty("password", "password", reader),
            apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader)
        )
    }

    /**
     * All three keys are written in a fixed order, whatever order they were read in.
     */
    public override fun toJson(writer: JsonWriter, value_: LoginRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.name("api_key")
        stringAdapter.toJson(writer, value_.apiKey)
        writer.endObject()
    }
}
