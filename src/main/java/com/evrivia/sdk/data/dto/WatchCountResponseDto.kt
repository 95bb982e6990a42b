/*
 * Carries an optional watch count read from the "watch_count" JSON key.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WatchCountResponseDto(
    @Json(name = "watch_count") val watchCount: Int?
)
