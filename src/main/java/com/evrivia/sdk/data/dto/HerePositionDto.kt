/*
 * Latitude and longitude, both nullable so either may be missing from JSON.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HerePositionDto(

    @Json(name = "lat")
    val lat: Double?,

    @Json(name = "lng")
    val lng: Double?,
)
