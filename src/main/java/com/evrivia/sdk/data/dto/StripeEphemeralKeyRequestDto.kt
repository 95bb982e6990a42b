package com.evrivia.sdk.data.dto

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both fields are required, and the adapter throws when either is missing or null.
 */
@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
data class StripeEphemeralKeyRequestDto(
    @Json(name = "api_key") val apiKey: String,
    @Json(name = "api_version") val apiVersion: String,
)
