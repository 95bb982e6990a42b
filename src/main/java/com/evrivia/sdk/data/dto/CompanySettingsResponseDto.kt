package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Company settings DTO.
 */
@JsonClass(generateAdapter = true)
data class CompanySettingsResponseDto(
	@Json(name = "company") val company: Map<String, Any?>?
)
