/*
 * Body of a raffle request: api key, item id and pickup choice are required, while quantity,
 * discounted offer id and referral code default to null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RaffleRequestDto(
    @Json(name = "api_key") val apiKey: String,
    @Json(name = "event_item_id") val eventItemId: String,
    @Json(name = "pickup_from_venue") val pickupFromVenue: String,
    @Json(name = "quantity") val quantity: Int? = null,
    @Json(name = "discounted_offer_id") val discountedOfferId: String? = null,
    @Json(name = "referral_code") val referralCode: String? = null
)
