package com.evrivia.sdk.data.mapper

import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.dto.AdPhotoWrapperDto
import com.evrivia.sdk.data.dto.HereAddressItemDto
import com.evrivia.sdk.data.dto.IGIAdvertisementDto
import com.evrivia.sdk.data.dto.IGIBidDto
import com.evrivia.sdk.data.dto.IGILeaderboardUserDto
import com.evrivia.sdk.data.dto.IGILoyaltyPointsDto
import com.evrivia.sdk.data.dto.IGIMysteryComponentDto
import com.evrivia.sdk.data.dto.IGIPaginationDto
import com.evrivia.sdk.data.dto.IGIRequestItemDto
import com.evrivia.sdk.data.dto.IGITransactionDto
import com.evrivia.sdk.data.dto.MysteryPhotoWrapperDto
import com.evrivia.sdk.data.dto.PaymentInfoDto
import com.evrivia.sdk.data.dto.ShipmentInfoDto
import com.evrivia.sdk.data.model.IGIAddressSuggestion
import com.evrivia.sdk.data.model.IGIAdvertisement
import com.evrivia.sdk.data.model.IGIBid
import com.evrivia.sdk.data.model.IGILeaderboardUser
import com.evrivia.sdk.data.model.IGILoyaltyPoints
import com.evrivia.sdk.data.model.IGIMysteryComponent
import com.evrivia.sdk.data.model.IGIPagination
import com.evrivia.sdk.data.model.IGIRequestItem
import com.evrivia.sdk.data.model.IGIRequestPaymentInfo
import com.evrivia.sdk.data.model.IGIRequestShipmentInfo
import com.evrivia.sdk.data.model.IGITransaction

// region IGIBid

/**
 * The user name falls back to the user's first name when absent; a missing
 * `winner_ids` list maps to an empty list.
 */
internal fun IGIBidDto.toDomain(): IGIBid = IGIBid(
    id = id.orEmpty(),
    itemId = itemId,
    price = price ?: 0.0,
    status = status.orEmpty(),
    currentBidNumber = currentBidNumber,
    createdAtEpochSeconds = createdAtEpochSeconds,
    userId = user?.id,
    userName = user?.userName ?: user?.firstName,
    winnerIds = winnerIds.orEmpty(),
)

// endregion

// region IGIRequestItem

/** The nested item comes from `event_item_wrapper.short_event_item`; pickup instructions
 *  are read off the nested pick location. */
internal fun IGIRequestItemDto.toDomain(): IGIRequestItem {
    // This is null when either the wrapper or its short item is absent. It is computed before the
    // constructor call, so any error from the item mapping is thrown before the request item is
    // built.
    val nestedItem = eventItemWrapper?.shortEventItem?.toDomain()
    // This is null when there is no pick location.
    val pickupInstructions = pickLocation?.instructions
    // A null `id` throws a decoding error naming `request_item.id`. Every absent boolean flag
    // reads as false, so a missing `is_claimed` is treated as not claimed. A missing selected
    // option leaves the size null.
    return IGIRequestItem(
        id = id.requireField("request_item.id"),
        status = status.orEmpty(),
        pickupFromVenue = pickupFromVenue ?: false,
        pickupInstructions = pickupInstructions,
        qrUrl = qrUrl,
        trackingNumber = trackingNumber,
        trackingUrl = trackingUrl,
        currentPrice = currentPrice,
        claimed = isClaimed ?: false,
        resold = resold ?: false,
        transferred = transferred ?: false,
        gifted = gifted ?: false,
        offered = offered ?: false,
        mysteryRevealed = mysteryRevealed ?: false,
        selectedSizeOption = selectedItemOption?.name,
        createdAtEpochSeconds = createdAtEpochSeconds,
        item = nestedItem,
        paymentInfo = totalPaymentAmount?.toDomain(),
        shipmentInfo = shipTo?.toDomain(),
    )
}

/**
 * Every amount is copied unchanged, with no defaults, so absent values stay absent in the domain
 * model.
 */
internal fun PaymentInfoDto.toDomain(): IGIRequestPaymentInfo = IGIRequestPaymentInfo(
    itemPrice = itemPrice,
    shipmentCost = shipmentCost,
    taxAmount = taxAmount,
    deliveryTaxAmount = deliveryTaxAmount,
    cardProcessingFee = cardProcessingFee,
    chargedAmount = chargedAmount,
    discount = discount,
    creditAmount = creditAmount,
)

/**
 * Both fields are copied unchanged, with no defaults.
 */
internal fun ShipmentInfoDto.toDomain(): IGIRequestShipmentInfo = IGIRequestShipmentInfo(
    shipmentAddress = shipmentAddress,
    shipmentStatus = shipmentStatus,
)

// endregion

// region IGITransaction

/**
 * Prices arrive as strings and are parsed to Double; unparseable values map to null.
 */
internal fun IGITransactionDto.toDomain(): IGITransaction = IGITransaction(
    transactionId = transactionId.requireField("transaction.transaction_id"),
    skuPrefix = skuPrefix,
    skuId = sku,
    assetName = assetName,
    assetThumbnailUrl = assetThumbnailUrl,
    quantity = quantity,
    assetIndex = assetIndex,
    startingPrice = startingPrice?.toDoubleOrNull(),
    currentPrice = currentPrice?.toDoubleOrNull(),
    ownerId = ownerId,
    ownerEmail = ownerEmail,
    ownerUsername = ownerUsername,
    transactionDateEpochSeconds = transactionDateEpochSeconds,
    transactionType = transactionType,
)

// endregion

// region IGILeaderboardUser / IGILoyaltyPoints

internal fun IGILeaderboardUserDto.toDomain(): IGILeaderboardUser = IGILeaderboardUser(
    userName = userName,
    position = position,
    points = points,
    last30DaysPoints = days30Points,
)

/**
 * No defaults are applied here; only `days30Points` is renamed to `last30DaysPoints`.
 */
internal fun IGILoyaltyPointsDto.toDomain(): IGILoyaltyPoints = IGILoyaltyPoints(
    pointsBalance = pointsBalance,
    total = total,
    available = available,
    redeemed = redeemed,
    last30DaysPoints = days30Points,
)

// endregion

// region IGIMysteryComponent

/** Photos without a usable URL are dropped; the golden ticket is mapped recursively. */
internal fun IGIMysteryComponentDto.toDomain(): IGIMysteryComponent = IGIMysteryComponent(
    id.requireField("mystery_component.id"),
    title.orEmpty(),
    photos.orEmpty().mapNotNull { it.extractPhotoUrl() },
    goldenTicket?.toDomain(),
)

/**
 * This returns null if the outer or inner wrapper is missing. The mystery mapper's `mapNotNull`
 * then drops that photo, so three photos with one lacking `inner` give a list of two URLs.
 */
private fun MysteryPhotoWrapperDto.extractPhotoUrl(): String? = outer?.inner?.url

// endregion

// region IGIPagination

internal fun IGIPaginationDto.toDomain(): IGIPagination = IGIPagination(
    currentPage = currentPage ?: 0,
    nextPage = nextPage,
    prevPage = prevPage,
    totalPages = totalPages ?: 0,
    totalCount = totalCount ?: 0,
)

// endregion

// region IGIAdvertisement

/**
 * `isThirdParty` is derived as `ad_type == "Third Party"`; the photo URL is taken from the
 * nested photo wrapper.
 */
internal fun IGIAdvertisementDto.toDomain(): IGIAdvertisement {
    // A null ad type becomes an empty string, which makes `isThirdParty` false. The comparison is
    // exact and case-sensitive, so "third party" also gives false.
    val resolvedAdType = adType.orEmpty()
    // A null `id` throws a decoding error naming `ad.id`. A missing order becomes 0, and a missing
    // interstitial flag becomes false.
    return IGIAdvertisement(
        id = id.requireField("ad.id"),
        adType = resolvedAdType,
        order = order ?: 0,
        title = title,
        isInterstitial = isInterstitial ?: false,
        isThirdParty = resolvedAdType == "Third Party",
        url = url,
        eventItemId = eventItemId,
        eventId = eventId,
        photoUrl = photo.extractUrl(),
    )
}

/**
 * The receiver is nullable, so this can be called on an absent photo and then returns null; a
 * missing inner wrapper also gives null.
 */
private fun AdPhotoWrapperDto?.extractUrl(): String? = this?.inner?.url
// endregion

// region IGIAddressSuggestion

/** Flattens a HERE address item into a suggestion. */
internal fun HereAddressItemDto.toDomain(): IGIAddressSuggestion = IGIAddressSuggestion(
    title = title,
    label = address?.label,
    countryCode = address?.countryCode,
    state = address?.state,
    city = address?.city,
    postalCode = address?.postalCode,
    street = address?.street,
    houseNumber = address?.houseNumber,
    latitude = position?.lat,
    longitude = position?.lng,
)
// endregion

private fun <T : Any> T?.requireField(fieldName: String): T =
    this ?: throw IGISdkError.Decoding(IllegalStateException("Missing required field: $fieldName"))
