/*
 * Request body for a shipping address update, mapping each property to its snake_case JSON key;
 * apiKey and name must be present, and every address part may be null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateShippingAddressRequestDto(
    @Json(name = "api_key") val apiKey: String,
    @Json(name = "name") val name: String,
    @Json(name = "address_1") val address1: String?,
    @Json(name = "address_2") val address2: String?,
    @Json(name = "zip") val zip: String?,
    @Json(name = "city") val city: String?,
    @Json(name = "state") val state: String?,
    @Json(name = "country") val country: String?
)
