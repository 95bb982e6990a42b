package com.evrivia.sdk.data.dto

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * filters is untyped, so its values may be any JSON value, including null.
 */
@StabilityInferred(parameters = 0)
@JsonClass(generateAdapter = true)
data class EventFiltersResponseDto(
    @Json(name = "filters") val filters: Map<String, Any?>?
)
