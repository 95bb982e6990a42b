/*
 * Response holding an optional list of advertisements under the "ads" key.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdsResponseDto(
    @Json(name = "ads") val ads: List<IGIAdvertisementDto>?
)
