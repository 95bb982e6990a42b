/*
 * Holds the digital-item part of an item as read from and written to JSON, with each property
 * optional and mapped to the snake_case key in its @Json annotation.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ItemDigitalItemDto(
    @Json(name = "id") val id: String?,
    @Json(name = "photo") val photo: String?,
    @Json(name = "preview_asset") val previewAsset: String?,
    @Json(name = "actual_asset") val actualAsset: String?,
    @Json(name = "title") val title: String?,
    @Json(name = "master_quantity") val masterQuantity: Int?,
    @Json(name = "member_nft") val memberNft: Boolean?
)
