/*
 * Carries the nullable mystery_components list of IGIMysteryComponentDto entries.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MysteryComponentsResponseDto(
	@Json(name = "mystery_components")
	val mysteryComponents: List<IGIMysteryComponentDto>?,
)
