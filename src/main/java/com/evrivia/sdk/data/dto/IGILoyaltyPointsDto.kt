/*
 * Holds a loyalty points summary from JSON, where each snake_case key maps to a nullable Double,
 * so a missing or null key becomes null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IGILoyaltyPointsDto(
    @Json(name = "points_balance")
    val pointsBalance: Double?,
    @Json(name = "total")
    val total: Double?,
    @Json(name = "available")
    val available: Double?,
    @Json(name = "redeemed")
    val redeemed: Double?,
    @Json(name = "days_30_points")
    val days30Points: Double?,
)
