package com.evrivia.sdk.data.dto

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All fields are nullable, so any subset of the three keys parses without error.
 */
@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
data class DiscountedOfferDto(
    @Json(name = "id")
    val id: Long?,
    @Json(name = "price")
    val price: Double?,
    @Json(name = "quantity")
    val quantity: Int?,
)
