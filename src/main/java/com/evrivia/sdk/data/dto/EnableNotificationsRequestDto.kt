/*
 * Request body with an API key and two notification flags, each sent as a JSON string under
 * snake_case keys.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EnableNotificationsRequestDto(
    @Json(name = "api_key") val apiKey: String,
    @Json(name = "notification_enabled") val pushEnabled: String,
    @Json(name = "emails_enabled") val emailsEnabled: String
)
