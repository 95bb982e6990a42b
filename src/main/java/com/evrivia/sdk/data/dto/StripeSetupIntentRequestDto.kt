/*
 * Request body holding one required string, written under the key api_key.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StripeSetupIntentRequestDto(
    @Json(name = "api_key")
    val apiKey: String,
)
