/*
 * Holds one leaderboard entry from JSON; user, position and both point totals all stay nullable
 * strings, never numbers.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IGILeaderboardUserDto(
    @Json(name = "user") val userName: String?,
    @Json(name = "position") val position: String?,
    @Json(name = "points") val points: String?,
    @Json(name = "days_30_points") val days30Points: String?,
)
