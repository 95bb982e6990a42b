/*
 * Carries api_key, event_item_id and price as required strings; price is text, not a number.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MaxBidRequestDto(
    @Json(name = "api_key")       val apiKey: String,
    @Json(name = "event_item_id") val eventItemId: String,
    @Json(name = "price")         val price: String,
)
