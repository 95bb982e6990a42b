/*
 * Holds the market_place list from a response, which may be null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MyDigitalItemsResponseDto(
	@Json(name = "market_place")
	val marketPlace: List<IGIRequestItemDto>?,
)
