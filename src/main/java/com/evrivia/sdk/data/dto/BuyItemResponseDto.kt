package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Wire DTO for BuyItemResponse.
 */
@JsonClass(generateAdapter = true)
data class BuyItemResponseDto(
    @Json(name = "payment") val payment: BuyItemPaymentDto?,
    @Json(name = "request_id") val requestId: String?,
)
