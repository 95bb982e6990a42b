/*
 * Holds the JSON object found under the response key json, or null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StripeEmbeddedOnboardingResponseDto(
    @Json(name = "json") val json: Map<String, Any?>?
)
