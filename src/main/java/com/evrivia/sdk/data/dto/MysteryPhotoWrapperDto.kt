/*
 * Nests MysteryPhotoInnerDto under photo, so the JSON is shaped photo.photo.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MysteryPhotoWrapperDto(
	@Json(name = "photo")
	val outer: MysteryPhotoInnerDto?,
)
