/*
 * Offer entry with an id, a price and a quantity. Each is optional, and an absent key leaves that
 * field null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DiscountedOfferDto(
    @Json(name = "id")
    val id: Long?,
    @Json(name = "price")
    val price: Double?,
    @Json(name = "quantity")
    val quantity: Int?,
)
