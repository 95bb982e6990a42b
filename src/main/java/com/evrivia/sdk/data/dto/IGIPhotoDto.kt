/*
 * Holds a photo's url and caption plus two optional size variants, each tied to the JSON key of
 * the same name.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IGIPhotoDto(
    @Json(name = "url") val url: String?,
    @Json(name = "caption") val caption: String?,
    @Json(name = "thumb") val thumb: IGIPhotoSizeDto?,
    @Json(name = "medium") val medium: IGIPhotoSizeDto?
)
