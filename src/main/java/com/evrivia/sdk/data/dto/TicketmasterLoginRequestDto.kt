/*
 * Request body with three required strings, written under the keys account_id, customer_id and
 * api_key, each mapped from its camel-case property.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TicketmasterLoginRequestDto(
    @Json(name = "account_id")
    val accountId: String,
    @Json(name = "customer_id")
    val customerId: String,
    @Json(name = "api_key")
    val apiKey: String,
    )
