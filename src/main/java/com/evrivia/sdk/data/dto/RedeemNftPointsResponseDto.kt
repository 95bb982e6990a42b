/*
 * Response with one optional message, null when absent or given as JSON null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RedeemNftPointsResponseDto(
    @Json(name = "message") val message: String? = null,
)
