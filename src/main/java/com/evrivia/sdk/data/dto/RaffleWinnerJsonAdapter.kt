/*
 * Decodes a raffle winner from JSON that may be null, a bare string, or an object, and encodes it
 * back as an object. The @FromJson and @ToJson methods are Moshi's annotation-based adapter hooks,
 * and readObject does the object branch. Any other token is consumed and yields null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

/**
 * Decodes a raffle winner given either as a plain user name string or as an object.
 */
object RaffleWinnerJsonAdapter {

    @FromJson
    fun fromJson(reader: JsonReader): RaffleWinnerDto? {
        // peek only inspects the next token without consuming it, so each branch is still
        // responsible for reading the whole value.
        return when (reader.peek()) {
            JsonReader.Token.NULL -> reader.nextNull<RaffleWinnerDto>()
            // A bare string is taken as the user name, e.g. "alice" gives userName "alice" with
            // firstName and id null.
            JsonReader.Token.STRING -> RaffleWinnerDto(
                userName = reader.nextString(),
                firstName = null,
                id = null,
            )
            JsonReader.Token.BEGIN_OBJECT -> readObject(reader)
            else -> {
                // The unsupported value, such as an array or boolean, must still be consumed, or
                // the reader would be left inside it for the enclosing parse.
                reader.skipValue()
                null
            }
        }
    }

    @ToJson
    fun toJson(value: RaffleWinnerDto?): Map<String, String?>? {
        if (value == null) return null
        return mapOf(
            "user_name" to value.userName,
            "first_name" to value.firstName,
            "id" to value.id,
        )
    }

    /**
     * Keys not present stay null, unknown keys are skipped, and a repeated key keeps its last
     * value.
     */
    private fun readObject(reader: JsonReader): RaffleWinnerDto {
        var userName: String? = null
        var firstName: String? = null
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "user_name" -> userName = reader.nextStringOrNull()
                "first_name" -> firstName = reader.nextStringOrNull()
                "id" -> id = reader.nextStringOrNull()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return RaffleWinnerDto(userName = userName, firstName = firstName, id = id)
    }

    /**
     * Numeric values are accepted as strings, e.g. an id of 42 becomes "42".
     */
    private fun JsonReader.nextStringOrNull(): String? {
        if (peek() == JsonReader.Token.NULL) {
            nextNull<Unit>()
            return null
        }
        if (peek() == JsonReader.Token.NUMBER) {
            return nextLong().toString()
        }
        return nextString()
    }
}
