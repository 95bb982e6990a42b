/*
 * Three non-null string fields mapped to snake_case JSON keys, and the adapter rejects any null or
 * missing one.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JoinAuctionRequestDto(
    @Json(name = "api_key") val apiKey: String,
    @Json(name = "event_item_id") val eventItemId: String,
    @Json(name = "pickup_from_venue") val pickupFromVenue: String,
)
