/*
 * Holds the optional list of bids read from the "bids" key.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BidsListEventItemDto(
    @Json(name = "bids")
    val bids: List<IGIBidDto>?
)
