/*
 * Carries the optional is_owner flag, which is null when the key is missing.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IsOwnerResponseDto(
    @Json(name = "is_owner") val isOwner: Boolean?
)
