package com.evrivia.sdk.data.dto

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * message is nullable, so a missing key and a null key both parse to null.
 */
@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
data class DefaultStripeCardResponseDto(
    @Json(name = "message")
    val message: String?
)
