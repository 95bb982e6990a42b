/*
 * Holds the nullable IGIEventDto list carried under the "events" JSON key.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class EventsListResponseDto(
  @Json(name = "events")
  public val events: List<IGIEventDto>?
)
