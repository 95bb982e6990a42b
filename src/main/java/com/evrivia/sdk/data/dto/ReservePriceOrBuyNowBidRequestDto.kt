package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request body for a reserve-price or buy-now bid.
 */
@JsonClass(generateAdapter = true)
public data class ReservePriceOrBuyNowBidRequestDto(
    @Json(name = "api_key") val apiKey: String,
    @Json(name = "event_item_id") val eventItemId: String,
    @Json(name = "pickup_from_venue") val pickupFromVenue: String,
)
