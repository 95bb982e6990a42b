/*
 * Holds the nullable IGIItemDto list carried under the "event_items" JSON key.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class EventItemsListResponseDto(
  @Json(name = "event_items")
  public val eventItems: List<IGIItemDto>?
)
