/*
 * Moshi model whose single property is read from and written under "photo".
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ItemPhotoWrapperDto(
    @Json(name = "photo") val outer: ItemPhotoInnerWrapperDto?,
)
