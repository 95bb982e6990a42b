/*
 * Holds address parts read from a JSON object whose keys match the property names; every field is
 * nullable, so any missing part becomes null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class HereAddressDto(
  @Json(name = "label")
  public val label: String?,
  @Json(name = "countryCode")
  public val countryCode: String?,
  @Json(name = "state")
  public val state: String?,
  @Json(name = "city")
  public val city: String?,
  @Json(name = "postalCode")
  public val postalCode: String?,
  @Json(name = "street")
  public val street: String?,
  @Json(name = "houseNumber")
  public val houseNumber: String?
)
