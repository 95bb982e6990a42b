/*
 * Builds one flat set of item fields from an IGIItemDto whose values can sit either in a nested
 * item core or directly on the DTO. For most fields the core value wins, the flat DTO value is the
 * fallback, and a default such as false or an empty string covers the case where both are missing.
 * Callers get non-null titles, descriptions and flags regardless of which part of the DTO the
 * server filled.
 */
package com.evrivia.sdk.data.mapper

import com.evrivia.sdk.data.dto.IGIItemDto

/**
 * Item fields resolved from the nested item core, falling back to the flat
 * fields of the DTO where the core has no value.
 */
internal data class SharedItemFields(
    val id: Long,
    val title: String,
    val description: String,
    val category: String?,
    val player: String?,
    val skuId: String?,
    val photoUrls: List<String>,
    val isDigital: Boolean,
    val isMysteryBox: Boolean,
    val isFeatured: Boolean,
    val isTradablePhysicalItem: Boolean,
    val isPackage: Boolean,
    val isCertified: Boolean,
    val certifier: String?,
    val hasPhotoMatching: Boolean,
    val photoMatchingImageUrl: String?,
    val thumbnailUrl: String?,
    val previewAssetUrl: String?,
    val actualAssetUrl: String?,
    val digitalItemTitle: String?,
    val masterDigitalQuantity: Int?,
    val digitalAssetIndex: Int?,
    val isMembership: Boolean,
    val digitalItemId: String?,
    val itemId: Long?,
) {
    companion object {
        /**
         * The id is the exception to core-first resolution: dto.id is tried before core.id, and
         * the result goes through requireField under the label "item.id". By contrast, itemId
         * keeps core.id alone.
         */
        fun from(dto: IGIItemDto): SharedItemFields {
            // The core may be null, so every core?. access yields null and drops to the flat
            // fallback or the default. Fields with no flat counterpart, such as isFeatured and
            // isPackage, are then false.
            val core = dto.itemCore
            // For example, with core.title null and dto.title "Cap", title becomes "Cap"; with
            // both null it becomes "". A thumbnail of "  " becomes null, while a blank actualAsset
            // is kept as is because it has no takeIf filter.
            return SharedItemFields(
                id = requireField(dto.id ?: core?.id, "item.id"),
                title = core?.title ?: dto.title ?: "",
                description = core?.description ?: dto.itemDescription ?: "",
                category = core?.category ?: dto.category,
                player = core?.player ?: dto.player,
                skuId = core?.skuId ?: dto.skuId,
                photoUrls = coreOrFlatPhotoUrls(core, dto.photos),
                isDigital = core?.isDigital ?: dto.isDigital ?: false,
                isMysteryBox = core?.isMysteryBox ?: dto.isMysteryBox ?: false,
                isFeatured = core?.isFeatured ?: false,
                isTradablePhysicalItem = core?.isTradablePhysicalItem ?: false,
                isPackage = core?.isPackage ?: false,
                isCertified = core?.isCertified ?: false,
                certifier = core?.certifier ?: core?.attribute4Certifier,
                hasPhotoMatching = core?.hasPhotoMatching ?: false,
                photoMatchingImageUrl = core?.photoMatchingImage?.inner?.url,
                // Blank digital-item strings are treated as absent.
                thumbnailUrl = core?.digitalItem?.photo?.takeIf { it.isNotBlank() },
                previewAssetUrl = core?.digitalItem?.previewAsset?.takeIf { it.isNotBlank() },
                actualAssetUrl = core?.digitalItem?.actualAsset,
                digitalItemTitle = core?.digitalItem?.title?.takeIf { it.isNotBlank() },
                masterDigitalQuantity = core?.digitalItem?.masterQuantity,
                digitalAssetIndex = core?.assetIndex,
                isMembership = core?.digitalItem?.memberNft ?: false,
                digitalItemId = core?.digitalItem?.id?.takeIf { it.isNotBlank() },
                itemId = core?.id,
            )
        }
    }
}
