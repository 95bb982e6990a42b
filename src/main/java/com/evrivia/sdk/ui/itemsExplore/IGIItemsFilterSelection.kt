/*
 * Holds the chip filters a user has picked in the items listing and converts the offer-type picks
 * into two comma-joined query values. The four selection sets are independent of each other. Only
 * offer types need translating, because one offer label can map to both an item type id and an
 * auction type value. Instances are immutable data, so a changed selection is a new copy.
 */
package com.evrivia.sdk.ui.itemsExplore

import com.evrivia.sdk.data.model.IGIItemType

/** User-selected chip filters; [offerTypeWireParams] turns [selectedOfferTypes] into query values. */
data class IGIItemsFilterSelection(
    val selectedOfferTypes: Set<String> = emptySet(),
    val selectedCategories: Set<String> = emptySet(),
    val selectedPlayers: Set<String> = emptySet(),
    val selectedTeams: Set<String> = emptySet(),
) {
    /**
     * True when any of the four sets is non-empty; the default instance has none.
     */
    val hasActiveFilters: Boolean
        get() =
            selectedOfferTypes.isNotEmpty() ||
                selectedCategories.isNotEmpty() ||
                selectedPlayers.isNotEmpty() ||
                selectedTeams.isNotEmpty()

    /**
     * Expands picked offer labels to comma-joined item type ids and auction type values;
     * each half is null when nothing maps to it. Unknown labels are ignored.
     */
    fun offerTypeWireParams(): Pair<String?, String?> {
        // With no offer types picked, both halves of the pair are null.
        if (selectedOfferTypes.isEmpty()) return null to null
        val itemTypeIds = mutableSetOf<String>()
        // Sets collapse duplicates: picking Traditional Auctions and Sealed Bid adds ID_BID_ONLY
        // once but adds two auction values.
        val auctionTypeValues = mutableSetOf<String>()
        selectedOfferTypes.forEach { offerType ->
            when (offerType) {
                IGIItemsOfferType.PURCHASES -> itemTypeIds.add(IGIItemType.ID_BUY_ONLY)
                IGIItemsOfferType.TRADITIONAL_AUCTIONS -> {
                    itemTypeIds.add(IGIItemType.ID_BID_ONLY)
                    auctionTypeValues.add(IGIItemsAuctionType.NORMAL)
                }
                IGIItemsOfferType.SEALED_BID -> {
                    itemTypeIds.add(IGIItemType.ID_BID_ONLY)
                    auctionTypeValues.add(IGIItemsAuctionType.SEALED_BID)
                }
                IGIItemsOfferType.VOLUME_RESERVE -> {
                    itemTypeIds.add(IGIItemType.ID_BID_ONLY)
                    auctionTypeValues.add(IGIItemsAuctionType.VOLUME_RESERVE)
                }
                IGIItemsOfferType.YANKEE_AUCTIONS -> {
                    itemTypeIds.add(IGIItemType.ID_BID_ONLY)
                    auctionTypeValues.add(IGIItemsAuctionType.YANKEE)
                }
                IGIItemsOfferType.FLASH_AUCTIONS -> {
                    itemTypeIds.add(IGIItemType.ID_AUCTION)
                    auctionTypeValues.add(IGIItemsAuctionType.NORMAL)
                }
                IGIItemsOfferType.DUTCH_AUCTIONS -> {
                    itemTypeIds.add(IGIItemType.ID_AUCTION)
                    auctionTypeValues.add(IGIItemsAuctionType.DUTCH)
                }
                // Giveaways and Discounts add no auction value, so picking only Discounts yields
                // ID_DISCOUNT paired with null.
                IGIItemsOfferType.GIVEAWAYS -> itemTypeIds.add(IGIItemType.ID_RAFFLE)
                IGIItemsOfferType.DISCOUNTS -> itemTypeIds.add(IGIItemType.ID_DISCOUNT)
            }
        }
        // Each half is joined on its own, and an empty set becomes null rather than an empty
        // string.
        return itemTypeIds.takeIf { it.isNotEmpty() }?.joinToString(",") to
            auctionTypeValues.takeIf { it.isNotEmpty() }?.joinToString(",")
    }
}
