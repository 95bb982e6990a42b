/*
 * Wraps a single optional photo read from the JSON key "photo".
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ItemPhotoInnerWrapperDto(
    @Json(name = "photo") val inner: IGIPhotoDto?
)
