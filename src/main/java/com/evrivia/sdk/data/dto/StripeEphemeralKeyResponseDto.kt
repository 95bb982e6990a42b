/*
 * Ephemeral key response whose fields are all nullable, so any of them may be absent or null in
 * the JSON.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StripeEphemeralKeyResponseDto(
    @Json(name = "id") val id: String?,
    @Json(name = "object") val obj: String?,
    @Json(name = "secret") val secret: String?,
    @Json(name = "stripe_customer_id") val stripeCustomerId: String?,
)
