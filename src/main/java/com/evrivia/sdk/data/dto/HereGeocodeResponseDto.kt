/*
 * Top-level geocoding response; items is nullable, so a body without it still parses.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HereGeocodeResponseDto(

    @Json(name = "items")
    val items: List<HereAddressItemDto>?,
)
