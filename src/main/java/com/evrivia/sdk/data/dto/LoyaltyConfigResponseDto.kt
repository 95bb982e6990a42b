/*
 * Holds the loyalty_config object as an untyped map, null when absent or null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class LoyaltyConfigResponseDto(
    @Json(name = "loyalty_config") val loyaltyConfig: Map<String, Any?>?,
)
