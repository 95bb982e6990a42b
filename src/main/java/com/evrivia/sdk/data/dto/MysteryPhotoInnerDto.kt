/*
 * Wraps one optional IGIPhotoDto stored under the JSON key photo.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MysteryPhotoInnerDto(
	@Json(name = "photo")
	val inner: IGIPhotoDto?,
)
