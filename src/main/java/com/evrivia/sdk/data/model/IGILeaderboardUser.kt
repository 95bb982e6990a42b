/*
 * Leaderboard row whose position and point totals are nullable strings.
 */
package com.evrivia.sdk.data.model

data class IGILeaderboardUser(
    val userName: String?,
    val position: String?,
    val points: String?,
    val last30DaysPoints: String?,
)
