/*
 * Wrapper for a JSON object whose "user" key holds a nullable IGIUserDto.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class UserEnvelopeDto(
  @Json(name = "user") public val user: IGIUserDto?,
)
