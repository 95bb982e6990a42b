/*
 * Moshi-read wrapper holding one optional photo under the JSON key photo.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IGIEventPhotoWrapperDto(
    @Json(name = "photo")
    val photo: IGIPhotoDto?
)
