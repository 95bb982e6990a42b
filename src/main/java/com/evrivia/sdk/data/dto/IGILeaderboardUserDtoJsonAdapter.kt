/*
 * Converts between JSON objects and IGILeaderboardUserDto with Moshi's streaming API, using one
 * shared string adapter for all four fields. fromJson reads the keys in any order, ignores unknown
 * ones, and leaves absent keys null. toJson writes the same four keys back in a fixed order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class IGILeaderboardUserDtoJsonAdapter(moshi: Moshi) : JsonAdapter<IGILeaderboardUserDto>() {

    /**
     * The positions 0 to 3 here must line up with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user", "position", "points", "days_30_points")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "userName")

    /**
     * A repeated key keeps its last value. For example, {"user":"a","points":"10","x":true} yields
     * userName "a" and points "10", with position and days30Points null and x skipped.
     */
    override fun fromJson(reader: JsonReader): IGILeaderboardUserDto {
        var userName: String? = null
        var position: String? = null
        var points: String? = null
        var days30Points: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> userName = nullableStringAdapter.fromJson(reader)
                1 -> position = nullableStringAdapter.fromJson(reader)
                2 -> points = nullableStringAdapter.fromJson(reader)
                3 -> days30Points = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Positional arguments must follow the constructor order userName, position, points,
        // days30Points.
        return IGILeaderboardUserDto(userName, position, points, days30Points)
    }

    override fun toJson(writer: JsonWriter, value_: IGILeaderboardUserDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("user")
        nullableStringAdapter.toJson(writer, value_.userName)
        writer.name("position")
        nullableStringAdapter.toJson(writer, value_.position)
        writer.name("points")
        nullableStringAdapter.toJson(writer, value_.points)
        writer.name("days_30_points")
        nullableStringAdapter.toJson(writer, value_.days30Points)
        writer.endObject()
    }

    /**
     * The capacity 43 is 21 characters for "GeneratedJsonAdapter(", 21 for the class's simple name
     * and 1 for ")".
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append(IGILeaderboardUserDto::class.simpleName).append(')')
    }
}
