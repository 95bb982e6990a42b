package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Wraps an optional photo: `{ "photo": ... }`.
 */
@JsonClass(generateAdapter = true)
data class AdPhotoWrapperDto(
    @Json(name = "photo") val inner: IGIPhotoDto?,
)
