/*
 * Response body wrapping one optional event item under the event_item key.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EventItemResponseDto(
    @Json(name = "event_item") val eventItem: IGIItemDto?
)
