package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Raw JSON response carrying a city and state.
 */
@JsonClass(generateAdapter = true)
data class CityAndStateResponseDto(
    @Json(name = "city") val city: String?,
    @Json(name = "state") val state: String?,
)
