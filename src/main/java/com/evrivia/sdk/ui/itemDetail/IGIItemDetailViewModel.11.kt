package com.evrivia.sdk.ui.itemDetail

import androidx.lifecycle.ViewModel
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIAuction
import com.evrivia.sdk.data.model.IGIBid
import com.evrivia.sdk.data.model.IGIBidItem
import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIDiscountItem
import com.evrivia.sdk.data.model.IGIRaffleItem
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max
import org.json.JSONObject

class IGIItemDetailViewModel : ViewModel() {

    sealed interface DigitalAssetAlert {
        data object MissingUrl : DigitalAssetAlert

        data object MissingSku : DigitalAssetAlert

        data object LockedToOwner : DigitalAssetAlert

        data class Error(val error: IGISdkError) : DigitalAssetAlert
    }

    companion object {
        internal fun IGIRaffleItem.isOpenForRaffle(): Boolean {
            // A blank status counts as open, and so does a missing close time. Other statuses
            // close the item, compared without regard to case.
            if (status.isNotBlank() && !status.equals("open", true) && !status.equals("published", true)) return false
            // The close time is compared in whole seconds, so an item closing in the current
            // second already counts as closed.
            closesAtEpochSeconds?.let { close ->
                return close > System.currentTimeMillis() / 1000
            }
            return true
        }

        internal fun IGIDiscountItem.isOpenForClaim(): Boolean {
            if (status.isNotBlank() && !status.equals("open", true) && !status.equals("published", true)) return false
            closesAtEpochSeconds?.let { close ->
                return close > System.currentTimeMillis() / 1000
            }
            return true
        }

        private fun IGIBuyItem.isOpenForPurchase(): Boolean {
            // Purchases accept only "open", not "published", and have no close-time check.
            if (status.isNotBlank() && !status.equals("open", true)) return false
            // A missing quantity counts as zero, which closes the item.
            return (quantity ?: 0) > 0
        }

        internal fun IGIBidItem.isOpenForBidding(): Boolean {
            if (status.isNotBlank() && !status.equals("open", true) && !status.equals("published", true)) return false
            closesAtEpochSeconds?.let { close ->
                return close > System.currentTimeMillis() / 1000
            }
            return true
        }

        /**
         * The minimum raise-by amount. For fixed-increment auctions it is the denomination; otherwise it
         * is the denomination as a percent of the percentage base, rounded up. A missing denomination
         * counts as 1, and the raise is never below one unit.
         */
        internal fun bidIncrement(item: IGIBidItem): Double {
            val percent = item.bidDenomination ?: 1.0
            if (item.fixedIncrement) {
                // A fixed denomination below one unit is raised to 1; for example, 0.5 becomes 1.
                return max(percent, 1.0)
            }
            val base = percentageBase(item)
            // Example: denomination 5 on a base of 250 gives ceil(12.5) = 13. A base of 0 still
            // yields the floor of 1.
            return max(ceil((percent / 100.0) * base), 1.0)
        }

        /**
         * The base a percentage auction's raise is measured against.
         * - Sealed: the reserve price.
         * - Open with a current bid: its price.
         * - Else: the starting price.
         */
        private fun percentageBase(item: IGIBidItem): Double {
            if (item.auctionType.equals("Sealed Bid Auction", true)) return item.reservePrice ?: 0.0
            // A blank bid id counts as no bid yet. The `!!` cannot fail here, because a non-null
            // id means currentBid itself is non-null.
            return item.currentBid?.id?.takeIf { it.isNotBlank() }?.let { item.currentBid!!.price }
                ?: item.startingPrice ?: 0.0
        }

        /**
         * The value shown for the current winning position.
         * - Sealed: the reserve price.
         * - Open: the current bid, falling back to the starting price when no bid has been placed yet.
         */
        internal fun currentBidAmount(item: IGIBidItem): Double {
            if (item.auctionType.equals("Sealed Bid Auction", true)) return item.reservePrice ?: 0.0
            return item.currentBid?.id?.takeIf { it.isNotBlank() }?.let { item.currentBid!!.price }
                ?: item.startingPrice ?: 0.0
        }

        /**
         * The amount of the next bid: the base (the reserve price for sealed auctions, otherwise the
         * current bid or, when none exists, the starting price) plus the minimum raise.
         */
        internal fun nextBidAmount(item: IGIBidItem): Double {
            // Sealed auctions always build on the reserve price, whether or not a bid exists. Open
            // auctions use the starting price until a bid with a non-blank id appears.
            val base = if (item.currentBid?.id.isNullOrBlank()) {
                if (item.auctionType.equals("Sealed Bid Auction", true)) item.reservePrice ?: 0.0 else item.startingPrice ?: 0.0
            } else if (item.auctionType.equals("Sealed Bid Auction", true)) {
                item.reservePrice ?: 0.0
            } else {
                item.currentBid!!.price
            }
            return base + bidIncrement(item)
        }

        internal fun isCurrentUserHighestBidder(item: IGIBidItem, currentUserId: String?): Boolean {
            if (currentUserId.isNullOrBlank()) return false
            // A bid without a user id never matches, even though the current user id is known.
            return (item.currentBid?.userId ?: return false) == currentUserId
        }

        internal fun isCurrentUserMaxBidder(item: IGIBidItem, currentUserId: String?): Boolean {
            if (currentUserId.isNullOrBlank()) return false
            val maxUserId = item.maxBidUserId ?: return false
            return maxUserId.isNotBlank() && maxUserId == currentUserId
        }

        /** Plain fixed-point wire amount, e.g. 100.1 -> "100.10". */
        private fun formatWire(amount: Double): String {
            // Locale.US keeps a dot as the decimal separator whatever the device locale is.
            return "%.2f".format(Locale.US, amount)
        }

        /** Decode a bids-event payload. Returns null when the payload cannot be parsed. */
        internal fun parseBidEventPayload(json: String): BidUpdate? {
            return try {
                val data = JSONObject(json).optJSONObject("data") ?: return null
                val bid = data.optJSONObject("bid")?.let { parseBidFromJson(it) }
                BidUpdate(
                    bid?.itemId?.toLongOrNull(),
                    bid,
                    data.optJSONObject("max_bid")?.optDoubleOrNull("price"),
                    data.optJSONObject("max_bid")?.optStringOrNull("user_id"),
                    data.optLongOrNull("closes_at"),
                    data.optStringOrNull("item_status")
                )
            } catch (_: Throwable) {
                null
            }
        }

        /** Decode an auction-event payload. Returns null when the payload cannot be parsed. */
        internal fun parseAuctionEventPayload(json: String): IGIAuction? {
            return try {
                val data = JSONObject(json).optJSONObject("data") ?: return null
                val auction = data.optJSONObject("auction") ?: return null
                // recommended_item may be a JSON null literal; treat that as absent.
                val isLoser = data.opt("recommended_item").let { it != null && it != JSONObject.NULL }
                IGIAuction(
                    auction.optDoubleOrNull("price"),
                    if (auction.has("round") && !auction.isNull("round")) auction.getInt("round") else null,
                    auction.optStringOrNull("status"),
                    auction.optLongOrNull("created_at"),
                    auction.optLongOrNull("next_auction_at"),
                    auction.optStringOrNull("winner_id"),
                    isLoser
                )
            } catch (_: Throwable) {
                null
            }
        }

        /** Decode a buy-item-event payload. Returns null when the payload cannot be parsed. */
        internal fun parseBuyItemEventPayload(json: String): BuyItemUpdate? {
            return try {
                val item = JSONObject(json).optJSONObject("data")?.optJSONObject("item") ?: return null
                BuyItemUpdate(
                    if (item.has("id") && !item.isNull("id")) item.optLong("id") else null,
                    if (item.has("quantity") && !item.isNull("quantity")) item.getInt("quantity") else null
                )
            } catch (_: Throwable) {
                null
            }
        }

        // ── bid decoding (bids event payload) ──

        private fun parseBidFromJson(obj: JSONObject): IGIBid {
            // A missing array gives an empty list, and blank entries are dropped.
            val winnerIds = obj.optJSONArray("winner_ids")?.let { arr ->
                (0 until arr.length()).map { arr.optString(it) }.filter { it.isNotBlank() }
            }.orEmpty()

            return IGIBid(
                id = obj.optStringOrNull("id").orEmpty(),
                itemId = obj.optStringOrNull("item_id"),
                price = obj.optDoubleOrNull("price") ?: 0.0,
                status = obj.optStringOrNull("status").orEmpty(),
                currentBidNumber = if (obj.has("current_bid_number") && !obj.isNull("current_bid_number")) {
                    obj.getInt("current_bid_number")
                } else {
                    null
                },
                createdAt = obj.optLongOrNull("created_at"),
                userId = obj.optJSONObject("user")?.optStringOrNull("id") ?: obj.optStringOrNull("user_id"),
                userName = obj.optJSONObject("user")?.optStringOrNull("user_name") ?: obj.optJSONObject("user")?.optStringOrNull("username") ?: obj.optJSONObject("user")?.optStringOrNull("first_name"),
                winnerIds = winnerIds
            )
        }

        // ── JSONObject lenient helpers ──

        private fun JSONObject.optLongOrNull(key: String): Long? {
            // A present value that is not numeric gives optLong's default of 0, not null.
            return if (has(key) && !isNull(key)) optLong(key) else null
        }

        private fun JSONObject.optDoubleOrNull(key: String): Double? {
            // A present value that is not numeric gives NaN here, not null.
            return if (has(key) && !isNull(key)) optDouble(key) else null
        }

        private fun JSONObject.optStringOrNull(key: String): String? {
            return if (has(key) && !isNull(key)) getString(key) else null
        }
    }
}
