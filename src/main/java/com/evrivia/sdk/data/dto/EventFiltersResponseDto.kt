/*
 * Response body wrapping an optional map from filter names to arbitrary JSON values.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EventFiltersResponseDto(
    @Json(name = "filters") val filters: Map<String, Any?>?
)
