package com.evrivia.sdk.data.model

import androidx.compose.runtime.Immutable

/**
 * Represents an auction item.
 */
@Immutable
data class IGIAuctionItem(
    override val id: Long,
    override val title: String,
    override val description: String,
    override val itemType: String,
    override val itemTypeId: String,
    override val status: String,
    override val category: String?,
    override val player: String?,
    override val photoUrls: List<String>,
    override val skuId: String?,
    override val isDigital: Boolean,
    override val isMysteryBox: Boolean,
    override val eventId: Long?,
    override val closesAtEpochSeconds: Long?,
    override val isFreeShipping: Boolean = false,
    override val isPointsPurchaseItem: Boolean = false,
    override val pointsValue: Int? = null,
    override val isFeatured: Boolean = false,
    override val isCharityAuction: Boolean = false,
    override val isTradablePhysicalItem: Boolean = false,
    override val isPackage: Boolean = false,
    override val thumbnailUrl: String? = null,
    override val previewAssetUrl: String? = null,
    override val isCertified: Boolean = false,
    override val certifier: String? = null,
    override val hasPhotoMatching: Boolean = false,
    override val photoMatchingImageUrl: String? = null,
    override val authenticityCertificateUrl: String? = null,
    override val actualAssetUrl: String? = null,
    override val digitalItemTitle: String? = null,
    override val masterDigitalQuantity: Int? = null,
    override val digitalAssetIndex: Int? = null,
    override val isMembership: Boolean = false,
    override val digitalItemId: String? = null,
    override val itemId: Long? = null,
    val startingPrice: Double?,
    val reservePrice: Double?,
    val auctionType: String?,
    val channelName: String?,
    val currentAuction: IGIAuction?,
    val isGiveBonus: Boolean = false,
    val bonusPoints: Int = 0
) : IGIItem()
