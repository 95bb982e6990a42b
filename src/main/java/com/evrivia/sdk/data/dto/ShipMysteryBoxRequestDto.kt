/*
 * Request body for shipping a mystery box; the API key and the request id are both non-null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShipMysteryBoxRequestDto(
    @Json(name = "api_key") val apiKey: String,
    @Json(name = "request_id") val requestId: String,
)
