/*
 * Holds the profile-update request body, serialized as a JSON object with an api_key string and a
 * nested user object.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class UpdateProfileRequestDto(
    @Json(name = "api_key") val apiKey: String,
    @Json(name = "user") val user: UpdateProfileUserDto
)
