/*
 * Moshi model for an optional "top_users" list of IGILeaderboardUserDto.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LeaderboardResponseDto(
    @Json(name = "top_users") val topUsers: List<IGILeaderboardUserDto>?,
)
