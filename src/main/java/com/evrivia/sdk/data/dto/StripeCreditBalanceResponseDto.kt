package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Response body carrying a Stripe credit balance.
 */
@JsonClass(generateAdapter = true)
internal data class StripeCreditBalanceResponseDto(
    /** Stripe credit balance value, if present. */
    @Json(name = "credit_balance")
    val creditBalance: Double?,
)
