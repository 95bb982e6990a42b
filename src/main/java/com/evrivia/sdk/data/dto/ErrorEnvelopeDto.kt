/*
 * Error response body holding an optional list of error message strings.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorEnvelopeDto(
    @Json(name = "errors") val errors: List<String>?
)
