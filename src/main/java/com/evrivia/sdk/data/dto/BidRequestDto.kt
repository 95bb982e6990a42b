/*
 * Bid request body whose fields, price included, are all required strings keyed by snake_case JSON
 * names.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BidRequestDto(
    @Json(name = "api_key") val apiKey: String,
    @Json(name = "event_item_id") val eventItemId: String,
    @Json(name = "price") val price: String,
    @Json(name = "pickup_from_venue") val pickupFromVenue: String
)
