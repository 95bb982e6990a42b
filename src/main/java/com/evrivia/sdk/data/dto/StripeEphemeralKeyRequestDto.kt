/*
 * Request body carrying api_key and api_version, both required non-null strings.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StripeEphemeralKeyRequestDto(
    @Json(name = "api_key") val apiKey: String,
    @Json(name = "api_version") val apiVersion: String,
)
