/*
 * Holds one geocoding result; title, address and position are all nullable, so any may be absent
 * from JSON.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HereAddressItemDto(

    @Json(name = "title")
    val title: String?,

    @Json(name = "address")
    val address: HereAddressDto?,

    @Json(name = "position")
    val position: HerePositionDto?,
)
