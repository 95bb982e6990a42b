/*
 * Response body holding a users list; the list may be null, and so may each of its entries.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserBidEventItemsResponseDto(
    @Json(name = "users") val users: List<IGIItemDto?>?
)
