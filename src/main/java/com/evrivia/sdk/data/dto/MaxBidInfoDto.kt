/*
 * Holds a max bid's user id and price; either may be null or absent.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MaxBidInfoDto(
    @Json(name = "user_id") val userId: String?,
    @Json(name = "price")   val price: Double?,
)
