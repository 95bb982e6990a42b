/*
 * Maps an offer item to the title, explanatory message and accent color shown for its offer type.
 * forItem picks a preset first by the item's runtime class. For bid and auction items it then
 * matches auctionType as an exact string, and bid items with no named type fall back on
 * maxBidEnabled. The presets are private instances built once in the companion, so each call for
 * the same case returns the same object.
 */
package com.evrivia.sdk.ui.common

import androidx.compose.ui.graphics.Color
import com.evrivia.sdk.data.model.IGIAuctionItem
import com.evrivia.sdk.data.model.IGIBidItem
import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIDiscountItem
import com.evrivia.sdk.data.model.IGIGiftItem
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIRaffleItem

/**
 * As a data class, two infos compare equal when title, message and color all match, not only when
 * they are the same preset instance.
 */
data class IGIOfferTypeInfo(
    val title: String,
    val message: String,
    val color: Color
) {
    companion object {
        /**
         * The presets below reuse these colors, so all four bid-only auction types share
         * BID_ONLY_COLOR and Dutch and Flash share AUCTION_COLOR. They must stay above the presets
         * because companion properties initialize top to bottom.
         */
        val BUY_ONLY_COLOR = Color(0xFF1F6FEB)
        val BID_ONLY_COLOR = Color(0xFF8B5CF6)
        val AUCTION_COLOR = Color(0xFFF97316)
        val RAFFLE_COLOR = Color(0xFF0F766E)
        val DISCOUNT_COLOR = Color(0xFFCA8A04)
        val GIFT_COLOR = Color(0xFF16A34A)

        /**
         * Generic preset with a neutral title and message and its own grey color instead of one of
         * the shared constants.
         */
        private val FALLBACK = IGIOfferTypeInfo(
            title = "Offer",
            message = "Offer details.",
            color = Color(0xFF6B7280)
        )

        private val BUY_ONLY = IGIOfferTypeInfo(
            title = "Purchase",
            message = "This item(s) is offered for sale at the price listed. Users initiating purchase orders will be fulfilled in the order in which they were received, while supplies last. Applicable sales taxes and standard shipping charges based on user address will be automatically added to the listed price.",
            color = BUY_ONLY_COLOR
        )

        private val RAFFLE = IGIOfferTypeInfo(
            title = "Giveaway",
            message = "This item is offered as a Free Giveaway promotion. One entry per eligible user. Winner(s) will be selected at random from all eligible entries at the conclusion of the giveaway contest. NO PURCHASE NECESSARY.",
            color = RAFFLE_COLOR
        )

        private val DISCOUNT = IGIOfferTypeInfo(
            title = "Discount",
            message = "Claim to get a discount automatically applied to next purchase.",
            color = DISCOUNT_COLOR
        )

        private val SEALED_BID = IGIOfferTypeInfo(
            title = "Sealed Bid",
            message = "In this type of auction, users submit one sealed bid to the auctioneer, who opens all bids at time of auction closing. The highest bid submitted during the auction window is determined as winner and the item is sold to that bidder for their bid price, assuming it is above the reserve price (if any).",
            color = BID_ONLY_COLOR
        )

        private val VOLUME_RESERVE = IGIOfferTypeInfo(
            title = "Volume Reserve",
            message = "In this type of auction, items are offered at starting minimum price and every entry of a bid increases the next minimum bid. The user with the last bid is selected as winner at predefined ending time, unless bids are entered in the last minute, resulting in extended time. Bids placed above the reserve price will be selected as winners up to the available quantity of the item offered. All of the available items are sold to winning bidders at the reserve price.",
            color = BID_ONLY_COLOR
        )

        private val YANKEE = IGIOfferTypeInfo(
            title = "Yankee Auction",
            message = "Multiple items offered, with every bidder above the reserve winning at their highest bid, while supplies last.",
            color = BID_ONLY_COLOR
        )

        /**
         * The backslash escapes the dollar sign, so Kotlin keeps it as literal text instead of
         * starting a string template.
         */
        private val MAX_BID = IGIOfferTypeInfo(
            title = "Max Bid",
            message = "Traditional auction type whereby users can enter a fixed maximum bid. The system will automatically enter bids on behalf of user at one increment higher than any competing bid, up to the maximum bid level entered. Highest bidder at end of the auction is selected as winner. To avoid ties, bids entered at same level as preexisting Max Bid will be registered at \$0.01 less than entered.",
            color = BID_ONLY_COLOR
        )

        private val TRADITIONAL_AUCTION = IGIOfferTypeInfo(
            title = "Traditional Auction",
            message = "In this type of auction, items are offered at starting minimum price and every entry of a bid increases the next minimum bid. The user with the last bid is selected as winner at the predefined ending time, and results in a sale, assuming highest bid is above the reserve price (if any). If any bids are entered within the last minute, the auction time is extended, to permit additional users adequate time to enter another bid.",
            color = BID_ONLY_COLOR
        )

        private val DUTCH_AUCTION = IGIOfferTypeInfo(
            title = "Dutch Auction",
            message = "Offers start high and move down progressively; first bidder wins.",
            color = AUCTION_COLOR
        )

        private val FLASH_AUCTION = IGIOfferTypeInfo(
            title = "Flash Auction",
            message = "Enter rounds as price escalates. Bidder entering last round wins. Only the winner is charged for the item.",
            color = AUCTION_COLOR
        )

        private val GIFT = IGIOfferTypeInfo(
            title = "Gift",
            message = "This item is offered as a gift promotion, subject to eligibility and any specific terms associated with the offer.",
            color = GIFT_COLOR
        )

        /**
         * The when has no else branch, so it compiles only while these six type checks cover every
         * IGIItem subtype. A new subtype needs a case here.
         */
        fun forItem(item: IGIItem): IGIOfferTypeInfo {
            return when (item) {
                is IGIBuyItem -> BUY_ONLY
                is IGIRaffleItem -> RAFFLE
                is IGIDiscountItem -> DISCOUNT
                is IGIGiftItem -> GIFT
                is IGIBidItem -> {
                    // auctionType is compared to the private constants below by exact,
                    // case-sensitive equality, so any difference in spelling or case falls through
                    // to the else branch.
                    val auctionType = item.auctionType
                    // Named types are checked before maxBidEnabled. An item with auctionType
                    // "Yankee" gets YANKEE even when maxBidEnabled is true. Any other value, for
                    // example "Normal", gives MAX_BID when maxBidEnabled is true and
                    // TRADITIONAL_AUCTION otherwise.
                    when (auctionType) {
                        BID_TYPE_YANKEE -> YANKEE
                        BID_TYPE_VOLUME_RESERVE -> VOLUME_RESERVE
                        BID_TYPE_SEALED -> SEALED_BID
                        else -> if (item.maxBidEnabled) MAX_BID else TRADITIONAL_AUCTION
                    }
                }
                is IGIAuctionItem -> {
                    when (item.auctionType) {
                        // Only the exact string "Dutch Auction" selects DUTCH_AUCTION. Every other
                        // value, "Normal" included, maps to FLASH_AUCTION.
                        AUCTION_TYPE_DUTCH -> DUTCH_AUCTION
                        else -> FLASH_AUCTION
                    }
                }
            }
        }

        /**
         * Compile-time constants are inlined where they are used, so declaring them after forItem
         * does not change the matches above.
         */
        private const val BID_TYPE_SEALED = "Sealed Bid Auction"
        private const val BID_TYPE_VOLUME_RESERVE = "Volume Reserve Auction"
        private const val BID_TYPE_YANKEE = "Yankee"
        private const val AUCTION_TYPE_DUTCH = "Dutch Auction"
        private const val AUCTION_TYPE_NORMAL = "Normal"
    }
}
