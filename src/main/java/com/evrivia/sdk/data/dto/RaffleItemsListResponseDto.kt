/*
 * Carries raffle items from JSON event_items; null if missing or null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RaffleItemsListResponseDto(
    @Json(name = "event_items") val eventItems: List<IGIItemDto.Raffle>?
)
