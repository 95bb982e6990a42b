package com.evrivia.sdk.data.dto

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Holds the "json" object untyped, and null when it is absent or null.
 */
@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
data class StripeEmbeddedOnboardingResponseDto(
    @Json(name = "json") val json: Map<String, Any?>?
)
