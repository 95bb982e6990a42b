package com.evrivia.sdk.data.mapper

import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.dto.IGICurrentAuctionDto
import com.evrivia.sdk.data.dto.IGIEventDto
import com.evrivia.sdk.data.dto.IGIItemDto
import com.evrivia.sdk.data.dto.IGIPhotoDto
import com.evrivia.sdk.data.dto.IGIVenueDto
import com.evrivia.sdk.data.dto.ItemCoreDto
import com.evrivia.sdk.data.dto.ItemPhotoWrapperDto
import com.evrivia.sdk.data.dto.RaffleWinnerDto
import com.evrivia.sdk.data.model.IGIAuction
import com.evrivia.sdk.data.model.IGIAuctionItem
import com.evrivia.sdk.data.model.IGIBidItem
import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIDiscountItem
import com.evrivia.sdk.data.model.IGIEvent
import com.evrivia.sdk.data.model.IGIGiftItem
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIItemType
import com.evrivia.sdk.data.model.IGIPhoto
import com.evrivia.sdk.data.model.IGIRaffleItem
import com.evrivia.sdk.data.model.IGIRaffleOffer
import com.evrivia.sdk.data.model.IGIVenue

fun IGIItemDto.toDomain(): IGIItem {
    // Computed once, before the subtype check, so every branch copies the same common values; a
    // change to how a common field is derived goes in SharedItemFields rather than in each branch.
    val shared = SharedItemFields.from(this)

    // The when is used as an expression with no else branch, so it must be exhaustive over
    // IGIItemDto's subtypes; a new subtype will not compile until a branch is added here.
    return when (this) {
        is IGIItemDto.Buy -> {
            // A missing itemType becomes an empty string, because the model field is non-null.
            val resolvedItemType = itemType ?: ""
            // Both null and blank ids fall back to the buy-only constant: "" or "  " becomes
            // ID_BUY_ONLY, while a non-blank id such as "7" is kept as sent. After isNullOrBlank
            // returns false, the compiler treats itemTypeId as non-null.
            val resolvedItemTypeId = if (itemTypeId.isNullOrBlank()) IGIItemType.ID_BUY_ONLY else itemTypeId
            val resolvedStatus = status ?: ""
            // A blank channel name becomes null, so consumers of a buy item only need a null
            // check, not an emptiness check.
            val resolvedChannelName = if (channelName.isNullOrBlank()) null else channelName

            // Nullable wire flags are compared with == true, so null always maps to false. A
            // missing bonusPoints maps to 0.
            IGIBuyItem(
                id = shared.id,
                title = shared.title,
                description = shared.description,
                itemType = resolvedItemType,
                itemTypeId = resolvedItemTypeId,
                status = resolvedStatus,
                category = shared.category,
                player = shared.player,
                photoUrls = shared.photoUrls,
                skuId = shared.skuId,
                isDigital = shared.isDigital,
                isMysteryBox = shared.isMysteryBox,
                eventId = eventId,
                closesAtEpochSeconds = closesAtEpochSeconds,
                isFreeShipping = isFreeShipping == true,
                isPointsPurchaseItem = isPointPurchaseItem == true,
                pointsValue = purchasePoints,
                isFeatured = shared.isFeatured,
                isCharityAuction = isCharityAuction == true,
                isTradablePhysicalItem = shared.isTradablePhysicalItem,
                isPackage = shared.isPackage,
                thumbnailUrl = shared.thumbnailUrl,
                previewAssetUrl = shared.previewAssetUrl,
                isCertified = shared.isCertified,
                certifier = shared.certifier,
                hasPhotoMatching = shared.hasPhotoMatching,
                photoMatchingImageUrl = shared.photoMatchingImageUrl,
                actualAssetUrl = shared.actualAssetUrl,
                digitalItemTitle = shared.digitalItemTitle,
                masterDigitalQuantity = shared.masterDigitalQuantity,
                digitalAssetIndex = shared.digitalAssetIndex,
                isMembership = shared.isMembership,
                digitalItemId = shared.digitalItemId,
                itemId = shared.itemId,
                price = price,
                quantity = quantity,
                isInstantMysteryBox = isInstantMysteryBox == true,
                creditValue = creditValue,
                channelName = resolvedChannelName,
                isGiveBonus = isGiveBonus == true,
                bonusPoints = bonusPoints ?: 0,
            )
        }

        is IGIItemDto.Bid -> {
            // Normalised the same way as the Buy branch, except that the fallback type id is
            // ID_BID_ONLY.
            val resolvedItemType = itemType ?: ""
            val resolvedItemTypeId = if (itemTypeId.isNullOrBlank()) IGIItemType.ID_BID_ONLY else itemTypeId
            val resolvedStatus = status ?: ""
            // A missing current bid stays null rather than becoming a default object.
            val resolvedCurrentBid = currentBid?.toDomain()
            val resolvedChannelName = if (channelName.isNullOrBlank()) null else channelName

            // maxBid is split into two flat fields, maxBid and maxBidUserId; when maxBid is null,
            // both are null. A missing bonusPoints maps to 0.
            IGIBidItem(
                id = shared.id,
                title = shared.title,
                description = shared.description,
                itemType = resolvedItemType,
                itemTypeId = resolvedItemTypeId,
                status = resolvedStatus,
                category = shared.category,
                player = shared.player,
                photoUrls = shared.photoUrls,
                skuId = shared.skuId,
                isDigital = shared.isDigital,
                isMysteryBox = shared.isMysteryBox,
                eventId = eventId,
                closesAtEpochSeconds = closesAtEpochSeconds,
                isFreeShipping = isFreeShipping == true,
                isPointsPurchaseItem = isPointPurchaseItem == true,
                pointsValue = purchasePoints,
                isFeatured = shared.isFeatured,
                isCharityAuction = isCharityAuction == true,
                isTradablePhysicalItem = shared.isTradablePhysicalItem,
                isPackage = shared.isPackage,
                thumbnailUrl = shared.thumbnailUrl,
                previewAssetUrl = shared.previewAssetUrl,
                isCertified = shared.isCertified,
                certifier = shared.certifier,
                hasPhotoMatching = shared.hasPhotoMatching,
                photoMatchingImageUrl = shared.photoMatchingImageUrl,
                actualAssetUrl = shared.actualAssetUrl,
                digitalItemTitle = shared.digitalItemTitle,
                masterDigitalQuantity = shared.masterDigitalQuantity,
                digitalAssetIndex = shared.digitalAssetIndex,
                isMembership = shared.isMembership,
                digitalItemId = shared.digitalItemId,
                itemId = shared.itemId,
                startingPrice = startingPrice,
                currentBid = resolvedCurrentBid,
                maxBid = maxBid?.price,
                maxBidUserId = maxBid?.userId,
                bidderCount = bidderCount,
                reservePrice = reservePrice,
                bidDenomination = bidDenomination,
                fixedIncrement = fixedIncrement == true,
                allowBuyNow = allowBuyNow == true,
                buyNowPrice = buyNowPrice,
                maxBidEnabled = maxBidEnabled == true,
                auctionType = auctionType,
                channelName = resolvedChannelName,
                isGiveBonus = isGiveBonus == true,
                bonusPoints = bonusPoints ?: 0,
            )
        }

        is IGIItemDto.Auction -> {
            // Normalised like the other branches, with ID_AUCTION as the fallback type id.
            val resolvedItemType = itemType ?: ""
            val resolvedItemTypeId = if (itemTypeId.isNullOrBlank()) IGIItemType.ID_AUCTION else itemTypeId
            val resolvedStatus = status ?: ""
            val resolvedCurrentAuction = currentAuction?.toDomain()

            // Unlike the Buy and Bid branches, channelName is passed through unchanged here, so a
            // blank string reaches the model as it is.
            IGIAuctionItem(
                id = shared.id,
                title = shared.title,
                description = shared.description,
                itemType = resolvedItemType,
                itemTypeId = resolvedItemTypeId,
                status = resolvedStatus,
                category = shared.category,
                player = shared.player,
                photoUrls = shared.photoUrls,
                skuId = shared.skuId,
                isDigital = shared.isDigital,
                isMysteryBox = shared.isMysteryBox,
                eventId = eventId,
                closesAtEpochSeconds = closesAtEpochSeconds,
                isFreeShipping = isFreeShipping == true,
                isPointsPurchaseItem = isPointPurchaseItem == true,
                pointsValue = purchasePoints,
                isFeatured = shared.isFeatured,
                isCharityAuction = isCharityAuction == true,
                isTradablePhysicalItem = shared.isTradablePhysicalItem,
                isPackage = shared.isPackage,
                thumbnailUrl = shared.thumbnailUrl,
                previewAssetUrl = shared.previewAssetUrl,
                isCertified = shared.isCertified,
                certifier = shared.certifier,
                hasPhotoMatching = shared.hasPhotoMatching,
                photoMatchingImageUrl = shared.photoMatchingImageUrl,
                actualAssetUrl = shared.actualAssetUrl,
                digitalItemTitle = shared.digitalItemTitle,
                masterDigitalQuantity = shared.masterDigitalQuantity,
                digitalAssetIndex = shared.digitalAssetIndex,
                isMembership = shared.isMembership,
                digitalItemId = shared.digitalItemId,
                itemId = shared.itemId,
                startingPrice = startingPrice,
                reservePrice = reservePrice,
                auctionType = auctionType,
                channelName = channelName,
                currentAuction = resolvedCurrentAuction,
                isGiveBonus = isGiveBonus == true,
                bonusPoints = bonusPoints ?: 0,
            )
        }

        is IGIItemDto.Raffle -> {
            // Normalised like the other branches, with ID_RAFFLE as the fallback type id.
            val resolvedItemType = itemType ?: ""
            val resolvedItemTypeId = if (itemTypeId.isNullOrBlank()) IGIItemType.ID_RAFFLE else itemTypeId
            val resolvedStatus = status ?: ""
            // entryFee falls back to price. For example, entryFee null with price 5 gives 5, and
            // when both are null the result is null.
            val resolvedEntryFee = entryFee ?: price
            // The user's ticket count falls back to raffleJoinedCount when userTickets is absent.
            val resolvedUserTickets = userTickets ?: raffleJoinedCount
            // Each winner is reduced to a display name by displayName, and winners without a
            // usable name are dropped. A null winners list becomes an empty list.
            val mappedWinners = winners?.mapNotNull { winner ->
                displayName(winner)
            } ?: emptyList()
            // A null offer list is treated as empty, so the mapNotNull below always has a list to
            // work on.
            val discountedOfferItems = discountedOffers ?: emptyList()

            // In discountedOffers, an offer missing any of id, price or quantity is dropped as a
            // whole, because return@mapNotNull null leaves the lambda before IGIRaffleOffer is
            // built. The id is converted to a String. channelName is passed through unchanged, as
            // in the Auction branch.
            IGIRaffleItem(
                id = shared.id,
                title = shared.title,
                description = shared.description,
                itemType = resolvedItemType,
                itemTypeId = resolvedItemTypeId,
                status = resolvedStatus,
                category = shared.category,
                player = shared.player,
                photoUrls = shared.photoUrls,
                skuId = shared.skuId,
                isDigital = shared.isDigital,
                isMysteryBox = shared.isMysteryBox,
                eventId = eventId,
                closesAtEpochSeconds = closesAtEpochSeconds,
                isFreeShipping = isFreeShipping == true,
                isPointsPurchaseItem = isPointPurchaseItem == true,
                pointsValue = purchasePoints,
                isFeatured = shared.isFeatured,
                isCharityAuction = isCharityAuction == true,
                isTradablePhysicalItem = shared.isTradablePhysicalItem,
                isPackage = shared.isPackage,
                thumbnailUrl = shared.thumbnailUrl,
                previewAssetUrl = shared.previewAssetUrl,
                isCertified = shared.isCertified,
                certifier = shared.certifier,
                hasPhotoMatching = shared.hasPhotoMatching,
                photoMatchingImageUrl = shared.photoMatchingImageUrl,
                actualAssetUrl = shared.actualAssetUrl,
                digitalItemTitle = shared.digitalItemTitle,
                masterDigitalQuantity = shared.masterDigitalQuantity,
                digitalAssetIndex = shared.digitalAssetIndex,
                isMembership = shared.isMembership,
                digitalItemId = shared.digitalItemId,
                itemId = shared.itemId,
                entryFee = resolvedEntryFee,
                winners = mappedWinners,
                totalTickets = totalTickets,
                userTickets = resolvedUserTickets,
                referralCodeMandatory = referralCodeMandatory == true,
                shippingAndCCDisabled = shippingAndCCDisabled == true,
                channelName = channelName,
                discountedOffers = discountedOfferItems.mapNotNull { offer ->
                    IGIRaffleOffer(
                        id = offer.id?.toString() ?: return@mapNotNull null,
                        price = offer.price ?: return@mapNotNull null,
                        quantity = offer.quantity ?: return@mapNotNull null,
                    )
                },
            )
        }

        is IGIItemDto.Discount -> {
            // Normalised like the other branches, with ID_DISCOUNT as the fallback type id. The
            // discount fields are copied without defaults.
            val resolvedItemType = itemType ?: ""
            val resolvedItemTypeId = if (itemTypeId.isNullOrBlank()) IGIItemType.ID_DISCOUNT else itemTypeId
            val resolvedStatus = status ?: ""

            IGIDiscountItem(
                id = shared.id,
                title = shared.title,
                description = shared.description,
                itemType = resolvedItemType,
                itemTypeId = resolvedItemTypeId,
                status = resolvedStatus,
                category = shared.category,
                player = shared.player,
                photoUrls = shared.photoUrls,
                skuId = shared.skuId,
                isDigital = shared.isDigital,
                isMysteryBox = shared.isMysteryBox,
                eventId = eventId,
                closesAtEpochSeconds = closesAtEpochSeconds,
                isFreeShipping = isFreeShipping == true,
                isPointsPurchaseItem = isPointPurchaseItem == true,
                pointsValue = purchasePoints,
                isFeatured = shared.isFeatured,
                isCharityAuction = isCharityAuction == true,
                isTradablePhysicalItem = shared.isTradablePhysicalItem,
                isPackage = shared.isPackage,
                thumbnailUrl = shared.thumbnailUrl,
                previewAssetUrl = shared.previewAssetUrl,
                isCertified = shared.isCertified,
                certifier = shared.certifier,
                hasPhotoMatching = shared.hasPhotoMatching,
                photoMatchingImageUrl = shared.photoMatchingImageUrl,
                actualAssetUrl = shared.actualAssetUrl,
                digitalItemTitle = shared.digitalItemTitle,
                masterDigitalQuantity = shared.masterDigitalQuantity,
                digitalAssetIndex = shared.digitalAssetIndex,
                isMembership = shared.isMembership,
                digitalItemId = shared.digitalItemId,
                itemId = shared.itemId,
                discountCode = discountCode,
                discountValue = discountValue,
                discountType = discountType,
            )
        }

        is IGIItemDto.Gift -> {
            // Normalised like the other branches, with ID_GIFT as the fallback type id.
            // giftConditions is copied as is.
            val resolvedItemType = itemType ?: ""
            val resolvedItemTypeId = if (itemTypeId.isNullOrBlank()) IGIItemType.ID_GIFT else itemTypeId
            val resolvedStatus = status ?: ""

            IGIGiftItem(
                id = shared.id,
                title = shared.title,
                description = shared.description,
                itemType = resolvedItemType,
                itemTypeId = resolvedItemTypeId,
                status = resolvedStatus,
                category = shared.category,
                player = shared.player,
                photoUrls = shared.photoUrls,
                skuId = shared.skuId,
                isDigital = shared.isDigital,
                isMysteryBox = shared.isMysteryBox,
                eventId = eventId,
                closesAtEpochSeconds = closesAtEpochSeconds,
                isFreeShipping = isFreeShipping == true,
                isPointsPurchaseItem = isPointPurchaseItem == true,
                pointsValue = purchasePoints,
                isFeatured = shared.isFeatured,
                isCharityAuction = isCharityAuction == true,
                isTradablePhysicalItem = shared.isTradablePhysicalItem,
                isPackage = shared.isPackage,
                thumbnailUrl = shared.thumbnailUrl,
                previewAssetUrl = shared.previewAssetUrl,
                isCertified = shared.isCertified,
                certifier = shared.certifier,
                hasPhotoMatching = shared.hasPhotoMatching,
                photoMatchingImageUrl = shared.photoMatchingImageUrl,
                actualAssetUrl = shared.actualAssetUrl,
                digitalItemTitle = shared.digitalItemTitle,
                masterDigitalQuantity = shared.masterDigitalQuantity,
                digitalAssetIndex = shared.digitalAssetIndex,
                isMembership = shared.isMembership,
                digitalItemId = shared.digitalItemId,
                itemId = shared.itemId,
                giftConditions = giftConditions,
            )
        }
    }
}

/**
 * Unwraps the two-level photo wrapper. If either outer or inner is missing, the result is null,
 * which the mapNotNull callers drop.
 */
private fun extractPreferredUrl(dto: ItemPhotoWrapperDto): String? {
    val photo = dto.outer?.inner ?: return null
    return preferredUrl(photo)
}

/**
 * Returns the first non-blank URL in the order medium, full (url), thumb. For example, medium ""
 * and url "a.jpg" gives "a.jpg". If all three are missing or blank, the result is null.
 */
private fun preferredUrl(dto: IGIPhotoDto): String? {
    dto.medium?.url?.takeIf { it.isNotBlank() }?.let { return it }
    dto.url?.takeIf { it.isNotBlank() }?.let { return it }
    return dto.thumb?.url?.takeIf { it.isNotBlank() }
}

/**
 * The two sources are never merged: if the nested core photos yield at least one URL, they are
 * used and flat is ignored. The flat list is used only when core is null, has no photos, or none
 * of its photos yields a URL.
 */
internal fun coreOrFlatPhotoUrls(core: ItemCoreDto?, flat: List<IGIPhotoDto>?): List<String> {
    val nested = core?.photos?.mapNotNull(::extractPreferredUrl).orEmpty()
    return if (nested.isNotEmpty()) {
        nested
    } else {
        flat?.mapNotNull(::preferredUrl)
            ?.filter { it.isNotBlank() }
            .orEmpty()
    }
}

/**
 * Always builds an IGIBuyItem typed as buy-only, whatever the core describes. Fields that
 * ItemCoreDto does not carry are set to null or false, and parameters not passed here take
 * IGIBuyItem's defaults.
 */
fun ItemCoreDto.toRevealedItem(): IGIItem {
    // A photo whose wrapper or URLs are all missing is dropped, so the list may be shorter than
    // photos, or empty.
    val mappedPhotoUrls = photos?.mapNotNull(::extractPreferredUrl)?.filter { it.isNotBlank() }.orEmpty()

    // id falls back to 0L, but itemId receives the raw id, so a missing id gives id 0 and itemId
    // null. The certifier falls back to attribute4Certifier. Digital-item strings are
    // blank-checked, except actualAsset and the photo-matching URL.
    return IGIBuyItem(
        id = id ?: 0L,
        title = title ?: "",
        description = description ?: "",
        itemType = IGIItemType.BUY_ONLY,
        itemTypeId = IGIItemType.ID_BUY_ONLY,
        status = "",
        category = category,
        player = player,
        photoUrls = mappedPhotoUrls,
        skuId = skuId,
        isDigital = isDigital == true,
        isMysteryBox = isMysteryBox == true,
        eventId = null,
        closesAtEpochSeconds = null,
        isFreeShipping = false,
        isPointsPurchaseItem = false,
        pointsValue = null,
        isFeatured = isFeatured == true,
        isCharityAuction = false,
        isTradablePhysicalItem = isTradablePhysicalItem == true,
        isPackage = isPackage == true,
        thumbnailUrl = digitalItem?.photo?.takeIf { it.isNotBlank() },
        previewAssetUrl = digitalItem?.previewAsset?.takeIf { it.isNotBlank() },
        isCertified = isCertified == true,
        certifier = certifier ?: attribute4Certifier,
        hasPhotoMatching = hasPhotoMatching == true,
        photoMatchingImageUrl = photoMatchingImage?.inner?.url,
        actualAssetUrl = digitalItem?.actualAsset,
        digitalItemTitle = digitalItem?.title?.takeIf { it.isNotBlank() },
        masterDigitalQuantity = digitalItem?.masterQuantity,
        digitalAssetIndex = assetIndex,
        isMembership = digitalItem?.memberNft == true,
        digitalItemId = digitalItem?.id?.takeIf { it.isNotBlank() },
        itemId = id,
        price = null,
        quantity = null,
        isInstantMysteryBox = false,
        creditValue = null,
    )
}

/**
 * Only id is mandatory: a null id throws IGISdkError.Decoding naming "event.id", and every other
 * field gets a default or stays nullable. A blank deepLinkUrl becomes null.
 */
fun IGIEventDto.toDomain(): IGIEvent {
    return IGIEvent(
        id = requireField(id, "event.id"),
        title = title ?: "",
        description = description ?: "",
        tagLine = tagLine,
        venue = venue?.toDomain(),
        startAtEpochSeconds = startAtEpochSeconds,
        endAtEpochSeconds = endAtEpochSeconds,
        photo = photo?.photo?.toDomain(),
        isPromotion = isPromotion == true,
        isPasswordProtected = isPasswordProtected == true,
        channelName = channelName,
        deepLinkUrl = deepLinkUrl?.takeIf { it.isNotBlank() },
    )
}

/**
 * Copies all three sizes with no blank filtering, so an empty string is kept here, unlike in
 * preferredUrl. The full-size url becomes largeUrl.
 */
fun IGIPhotoDto.toDomain(): IGIPhoto {
    return IGIPhoto(
        thumbUrl = thumb?.url,
        mediumUrl = medium?.url,
        largeUrl = url,
    )
}

/**
 * Straight field copy.
 */
fun IGIVenueDto.toDomain(): IGIVenue {
    return IGIVenue(
        id = id,
        name = name,
        city = city,
        state = state,
        country = country,
        latitude = latitude,
        longitude = longitude,
    )
}

/**
 * A direct field-by-field copy with no defaults; any null on the DTO is passed through as null.
 */
fun IGICurrentAuctionDto.toDomain(): IGIAuction {
    return IGIAuction(
        price = price,
        round = round,
        status = status,
        createdAtEpochSeconds = createdAtEpochSeconds,
        nextAuctionAtEpochSeconds = nextAuctionAtEpochSeconds,
        winnerId = winnerId,
    )
}

/**
 * Only the first non-null of userName, firstName and id is checked for blankness. For example, if
 * userName is "" and firstName is non-blank, the result is null and the winner is dropped without
 * trying firstName.
 */
private fun displayName(dto: RaffleWinnerDto): String? {
    val candidate = dto.userName ?: dto.firstName ?: dto.id
    return candidate?.takeIf { it.isNotBlank() }
}

/**
 * Returns the value unchanged when it is non-null. Otherwise it throws IGISdkError.Decoding
 * wrapping an IllegalStateException whose message includes fieldName, so callers can use the
 * result as a non-null T.
 */
internal fun <T : Any> requireField(value: T?, fieldName: String): T {
    return value ?: throw IGISdkError.Decoding(IllegalStateException("Missing required field: $fieldName"))
}
