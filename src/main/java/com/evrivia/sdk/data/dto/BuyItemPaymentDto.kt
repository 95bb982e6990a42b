/*
 * Carries the optional numeric request id read from the "request_id" key.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BuyItemPaymentDto(
    @Json(name = "request_id")
    val requestId: Long?
)
