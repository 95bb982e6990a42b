/*
 * Serialized as one JSON object with email, password and api_key, all three required non-null
 * strings.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class LoginRequestDto(
    @Json(name = "email")    val email: String,
    @Json(name = "password") val password: String,
    @Json(name = "api_key")  val apiKey: String,
)
