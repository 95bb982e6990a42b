/*
 * Response body in which "event_items" maps to a nullable list of nullable items.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class UserOffersResponseDto(
  @Json(name = "event_items") public val eventItems: List<IGIItemDto?>?,
)
