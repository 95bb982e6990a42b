/*
 * Holds the seller status reply: one optional nested user object under the JSON key "user".
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StripeSellerStatusResponseDto(
    @param:Json(name = "user")
    @property:Json(name = "user")
    val user: StripeSellerStatusUserDto?,
)
