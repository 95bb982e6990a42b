/*
 * Wraps an optional IGIPhotoDto under the JSON key photo_matching_image.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhotoMatchingImageWrapperDto(
    @Json(name = "photo_matching_image") val inner: IGIPhotoDto?
)
