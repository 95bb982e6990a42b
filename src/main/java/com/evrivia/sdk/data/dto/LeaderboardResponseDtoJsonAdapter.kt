/*
 * Reads and writes LeaderboardResponseDto as an object with one "top_users" key. That key's value
 * is handled by a list adapter built from the element type. Other keys are skipped on reading, and
 * toJson writes the key even when the list is null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LeaderboardResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<LeaderboardResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("top_users")
    /**
     * Types.newParameterizedType builds the List<IGILeaderboardUserDto> type at runtime, because a
     * class literal alone cannot carry the element type.
     */
    private val nullableListOfIGILeaderboardUserDtoAdapter: JsonAdapter<List<IGILeaderboardUserDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, IGILeaderboardUserDto::class.java),
            emptySet(), "topUsers")

    /**
     * 44 = 21 for the prefix + 22 for the type name + 1 for the parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("LeaderboardResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): LeaderboardResponseDto {
        // An absent key leaves null here rather than an empty list.
        var topUsers: List<IGILeaderboardUserDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            @Suppress("REDUNDANT_ELSE_IN_WHEN")
            when (reader.selectName(options)) {
                0 -> topUsers = nullableListOfIGILeaderboardUserDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        return LeaderboardResponseDto(
            topUsers = topUsers,
        )
    }

    override fun toJson(writer: JsonWriter, value_: LeaderboardResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("top_users")
        nullableListOfIGILeaderboardUserDtoAdapter.toJson(writer, value_.topUsers)
        writer.endObject()
    }
}
