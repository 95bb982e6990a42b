/*
 * Carries an optional instructions string mapped from the JSON key instructions.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PickLocationDto(
    @Json(name = "instructions") val instructions: String?
)
