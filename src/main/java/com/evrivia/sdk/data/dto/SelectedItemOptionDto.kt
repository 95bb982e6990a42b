package com.evrivia.sdk.data.dto

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The name is optional; null and absent both parse to null.
 */
@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
data class SelectedItemOptionDto(
  @Json(name = "name") val name: String?,
)
