/*
 * Holds a postal address read from JSON, mapping each snake_case key to a nullable string, so a
 * missing or null key becomes null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IGIAddressDto(
    @Json(name = "address_1") val line1: String?,
    @Json(name = "address_2") val line2: String?,
    @Json(name = "city") val city: String?,
    @Json(name = "state") val state: String?,
    @Json(name = "zip") val zip: String?,
    @Json(name = "country") val country: String?
)
