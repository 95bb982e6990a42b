/*
 * Holds one nullable IGIItemDto read from the "short_event_item" JSON key.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class EventItemWrapperDto(
  @Json(name = "short_event_item")
  public val shortEventItem: IGIItemDto?
)
