/*
 * Wraps the optional event item, which carries the bids, under the "event_item" key.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BidsListResponseDto(
    @Json(name = "event_item")
    val eventItem: BidsListEventItemDto?
)
