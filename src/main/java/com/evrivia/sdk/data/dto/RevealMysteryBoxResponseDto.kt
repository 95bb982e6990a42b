/*
 * Response wrapper for a revealed mystery box; its item may be absent.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RevealMysteryBoxResponseDto(
    @Json(name = "item") val item: ItemCoreDto?,
)
