/*
 * Request body with two required, non-null strings serialized under "api_key" and
 * "certificate_code".
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class VerifyAuthenticityRequestDto(
  @Json(name = "api_key") public val apiKey: String,
  @Json(name = "certificate_code") public val certificateCode: String,
)
