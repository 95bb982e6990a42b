package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * `{ "activity_history": [ {...}, ... ] }`. Each activity item is kept as a loose map.
 */
@JsonClass(generateAdapter = true)
internal data class ActivityHistoryResponseDto(
    @Json(name = "activity_history") val activityHistory: List<Map<String, Any?>>?,
)
