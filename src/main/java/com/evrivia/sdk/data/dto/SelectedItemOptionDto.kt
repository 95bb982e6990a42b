/*
 * An item option that is identified only by a nullable name.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SelectedItemOptionDto(
  @Json(name = "name") val name: String?,
)
