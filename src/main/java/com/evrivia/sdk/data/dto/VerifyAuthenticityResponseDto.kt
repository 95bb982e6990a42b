/*
 * Holds a verification reply: an untyped event item map and a message, both optional.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VerifyAuthenticityResponseDto(
    @Json(name = "event_item") val eventItem: Map<String, Any?>?,
    @Json(name = "message") val message: String?
)
