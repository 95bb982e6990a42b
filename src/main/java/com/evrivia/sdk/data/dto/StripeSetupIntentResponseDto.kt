/*
 * Response with client_secret and customer, where customer is held as customerId; both are
 * nullable.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StripeSetupIntentResponseDto(
    @Json(name = "client_secret")
    val clientSecret: String?,
    @Json(name = "customer")
    val customerId: String?,
    )
