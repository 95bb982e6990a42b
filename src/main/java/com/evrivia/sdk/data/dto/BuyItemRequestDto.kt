package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request DTO for buying an event item; itemOptionId is optional.
 */
@JsonClass(generateAdapter = true)
data class BuyItemRequestDto(
    @Json(name = "api_key") val apiKey: String,
    @Json(name = "event_item_id") val eventItemId: String,
    @Json(name = "pickup_from_venue") val pickupFromVenue: String,
    @Json(name = "item_option_id") val itemOptionId: String? = null,
)
