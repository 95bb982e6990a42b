/*
 * Holds the wishlist response, whose `event_items` list may be missing or null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class WishlistResponseDto(
    @Json(name = "event_items") val eventItems: List<IGIItemDto>?
)
