/*
 * Response body whose "loyalty_points" key maps to a nullable list of IGILoyaltyPointsDto items.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class UserLoyaltyPointsResponseDto(
  @Json(name = "loyalty_points") public val loyaltyPoints: List<IGILoyaltyPointsDto>?,
)
