/*
 * Request body with three required string fields, serialized under the snake_case names given in
 * Json.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReclaimEventItemRequestDto(
    @Json(name = "api_key") val apiKey: String,
    @Json(name = "event_item_id") val eventItemId: String,
    @Json(name = "stripe_token") val stripeToken: String,
)
