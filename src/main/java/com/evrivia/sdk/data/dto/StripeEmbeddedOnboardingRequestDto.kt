package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request payload for Stripe embedded onboarding.
 */
@JsonClass(generateAdapter = true)
data class StripeEmbeddedOnboardingRequestDto(
    /** API key. */
    @Json(name = "api_key")
    val apiKey: String,
    /** URL to return to after onboarding. */
    @Json(name = "return_url")
    val returnUrl: String,
)
