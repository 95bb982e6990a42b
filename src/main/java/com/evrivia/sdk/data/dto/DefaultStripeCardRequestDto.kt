/*
 * Request body with two required strings. Its JSON adapter rejects a missing or null value for
 * either one.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DefaultStripeCardRequestDto(
    @Json(name = "api_key")
    val apiKey: String,
    @Json(name = "stripe_token")
    val stripeToken: String
)
