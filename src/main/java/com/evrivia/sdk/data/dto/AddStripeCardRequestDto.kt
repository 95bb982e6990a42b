/*
 * Request body pairing an API key with a Stripe card token, both required strings.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddStripeCardRequestDto(
    @Json(name = "api_key") val apiKey: String,
    @Json(name = "stripe_token") val stripeToken: String
)
