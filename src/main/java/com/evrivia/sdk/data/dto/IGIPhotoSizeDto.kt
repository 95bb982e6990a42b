/*
 * Holds one photo size's url, read from and written to the "url" key.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IGIPhotoSizeDto(
    @Json(name = "url") val url: String?
)
