package com.evrivia.sdk.data.dto

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The item is optional; null and absent both parse to null.
 */
@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
data class RevealMysteryBoxResponseDto(
    @Json(name = "item") val item: ItemCoreDto?,
)
