/*
 * Request body carrying an API key and event item id under snake_case names.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClaimDiscountRequestDto(
	@Json(name = "api_key") val apiKey: String,
	@Json(name = "event_item_id") val eventItemId: String
)
