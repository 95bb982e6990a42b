/*
 * Describes an item's core record as it arrives in JSON, including nested photo, photo-matching
 * and digital-item objects that are decoded by their own DTO types. Every property is nullable, so
 * an absent or null key yields null instead of failing the parse.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ItemCoreDto(
    @Json(name = "id") val id: Long?,
    @Json(name = "title") val title: String?,
    @Json(name = "description") val description: String?,
    @Json(name = "sku_id") val skuId: String?,
    @Json(name = "category") val category: String?,
    @Json(name = "player") val player: String?,
    @Json(name = "photos") val photos: List<ItemPhotoWrapperDto>?,
    @Json(name = "is_featured") val isFeatured: Boolean?,
    @Json(name = "is_digital") val isDigital: Boolean?,
    @Json(name = "is_mystery_box") val isMysteryBox: Boolean?,
    @Json(name = "is_certified") val isCertified: Boolean?,
    @Json(name = "certifier") val certifier: String?,
    @Json(name = "attribute_4_certifier") val attribute4Certifier: String?,
    @Json(name = "has_photo_matching") val hasPhotoMatching: Boolean?,
    @Json(name = "is_tradable_physical_item") val isTradablePhysicalItem: Boolean?,
    @Json(name = "is_package") val isPackage: Boolean?,
    @Json(name = "photo_matching_image") val photoMatchingImage: PhotoMatchingImageWrapperDto?,
    @Json(name = "digital_item") val digitalItem: ItemDigitalItemDto?,
    @Json(name = "asset_index") val assetIndex: Int?
)
