package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A bare acknowledgement, e.g. `{ "message": "..." }`.
 */
@JsonClass(generateAdapter = true)
internal data class AckResponseDto(
    @Json(name = "message") val message: String? = null,
)
