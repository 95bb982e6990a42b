/*
 * Response body holding one optional message. An absent key leaves it null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DefaultStripeCardResponseDto(
    @Json(name = "message")
    val message: String?
)
