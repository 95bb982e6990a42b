package com.evrivia.sdk.data.model

import androidx.compose.runtime.Immutable

/**
 * Item abstraction the SDK passes to consumers; only the fields needed
 * to render a card and branch on item type.
 */
@Immutable
sealed class IGIItem {
    abstract val id: Long
    abstract val title: String
    abstract val description: String

    /** One of [IGIItemType] constants. */
    abstract val itemType: String
    /**
     * Numeric type id held as a string, in the same form as the ID_ constants in [IGIItemType].
     */
    abstract val itemTypeId: String

    abstract val status: String

    abstract val category: String?
    abstract val player: String?

    /** Image URLs for the item. */
    abstract val photoUrls: List<String>

    abstract val skuId: String?
    abstract val isDigital: Boolean
    abstract val isMysteryBox: Boolean

    /** Linked event id, or null. */
    abstract val eventId: Long?
    abstract val closesAtEpochSeconds: Long?

    abstract val isFreeShipping: Boolean
    abstract val isPointsPurchaseItem: Boolean
    /**
     * Nullable independently of isPointsPurchaseItem; this class does not tie the two together.
     */
    abstract val pointsValue: Int?
    abstract val isFeatured: Boolean
    abstract val isCharityAuction: Boolean
    /**
     * On its own this makes isTradable true, whatever isDigital or isPackage hold.
     */
    abstract val isTradablePhysicalItem: Boolean
    /**
     * Excluded from isTradable: a digital package cannot be traded unless isTradablePhysicalItem
     * is also set.
     */
    abstract val isPackage: Boolean

    /** URL for the item thumbnail, or null. */
    abstract val thumbnailUrl: String?

    /** URL for the digital asset preview, or null. */
    abstract val previewAssetUrl: String?

    abstract val isCertified: Boolean
    abstract val certifier: String?
    abstract val hasPhotoMatching: Boolean

    /** URL for the photo-matching image, or null. */
    abstract val photoMatchingImageUrl: String?

    abstract val authenticityCertificateUrl: String?

    /** URL for the actual digital asset, or null. */
    abstract val actualAssetUrl: String?

    abstract val digitalItemTitle: String?
    abstract val masterDigitalQuantity: Int?
    abstract val digitalAssetIndex: Int?
    abstract val isMembership: Boolean

    /** Non-package digital items and tradable physical items can be traded. */
    val isTradable: Boolean get() = (isDigital && !isPackage) || isTradablePhysicalItem

    abstract val digitalItemId: String?
    abstract val itemId: Long?
}
