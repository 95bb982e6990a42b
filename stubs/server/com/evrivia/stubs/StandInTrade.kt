// Stand-in for the marketplace backend (and Pusher's service), for tests and the start example:
// auction rounds, bids, raffles, buying, discounts and the wishlist.
package com.evrivia.stubs

import kotlin.math.max

private fun Call.itemOfType(type: String): Item {
    val item = item()
    if (item.type != type) fail(422, "Event item ${item.id} is not of type $type")
    return item
}

internal fun State.placeBid(item: Item, user: User, price: Double, status: String = "active") {
    item.bids.forEach { if (it.str("status") == "active") it.put("status", "outbid") }
    val bid = jsonOf(
        "id" to "b${nextId()}",
        "item_id" to item.id.toString(),
        "price" to price,
        "status" to status,
        "current_bid_number" to item.bids.size + 1,
        "created_at" to now(),
        "user" to user.ref(),
        "winner_ids" to listOf(user.id),
    )
    item.bids += bid
    item.wire.put("current_bid", bid)
    item.wire.put("bidder_count", item.bids.mapNotNull { it.optJSONObject("user")?.str("id") }.distinct().size)
}

/** Proxy bidding: a standing max bid answers any lower bid with the minimum raise, until stable. */
private fun State.runMaxBids(item: Item) {
    while (true) {
        val top = item.topBidderId()
        val min = item.minNextBid()
        val (userId, _) = item.maxBids.entries
            .filter { it.key != top && it.key in users && it.value + 1e-9 >= min }
            .maxByOrNull { it.value } ?: return
        val user = users.getValue(userId)
        placeBid(item, user, min)
        user.log("Your max bid placed ${money(min)} on ${item.title}")
    }
}

/** Ends bidding: the top bid wins when it meets the reserve; otherwise the reserve may be accepted later. */
internal fun Backend.closeBidding(item: Item) {
    item.wire.put("status", "closed")
    item.wire.put("closes_at", now())
    val bid = item.wire.optJSONObject("current_bid")
    val winner = item.topBidderId()?.let { state.users[it] }
    val price = bid?.dbl("price") ?: 0.0
    val reserve = item.wire.dbl("reserve_price") ?: 0.0
    if (bid != null && winner != null && (reserve <= 1 || price >= reserve)) {
        bid.put("status", "won")
        item.soldTo = winner.id
        state.addRequest(winner, item, price, item.pickups[winner.id] ?: false, state.chargeStatus(winner))
        winner.log("Won ${item.title} for ${money(price)}")
    }
    publishBid(item)
}

/** Starts the next round of an Auction item; Dutch auctions drop 10% (not below the reserve). */
internal fun Backend.advanceAuctionRound(item: Item, price: Double?, recommended: Item?) {
    val current = item.wire.getJSONObject("current_auction")
    val old = current.dbl("price") ?: item.price()
    val dutch = item.wire.str("auction_type").equals("Dutch Auction", true)
    val next = price ?: if (dutch) max(item.wire.dbl("reserve_price") ?: 0.0, cents(old * 0.9)) else old
    item.wire.put(
        "current_auction",
        jsonOf(
            "price" to next,
            "round" to current.optInt("round", 0) + 1,
            "status" to "open",
            "created_at" to now(),
            "next_auction_at" to now() + 3600,
        ),
    )
    publishAuction(item, recommended)
}

/** Ends an Auction item: won by [winner] at the round's price, or closed without a winner. */
internal fun Backend.endAuction(item: Item, winner: User?) {
    val current = item.wire.getJSONObject("current_auction")
    current.put("status", if (winner != null) "won" else "closed")
    if (winner != null) current.put("winner_id", winner.id) else current.remove("winner_id")
    item.wire.put("status", "closed")
    if (winner != null) {
        val price = current.dbl("price") ?: item.price()
        item.soldTo = winner.id
        state.addRequest(winner, item, price, item.pickups[winner.id] ?: false, state.chargeStatus(winner))
        winner.log("Won ${item.title} for ${money(price)}")
    }
    publishAuction(item, null)
}

internal fun Backend.tradeRoutes() {
    // --- Auction rounds (type 5).
    fun Call.round(): Pair<Item, Int> {
        val item = itemOfType("Auction")
        val current = item.wire.optJSONObject("current_auction") ?: fail(409, "No auction round is running")
        return item to current.optInt("round")
    }
    post("auction_users/new.json") { c ->
        val user = c.user
        val (item, round) = c.round()
        val pickup = c.flag("pickup_from_venue")
        if (!item.isOpen() || item.wire.getJSONObject("current_auction").str("status") != "open") {
            fail(409, "This auction round is not open")
        }
        if (!item.auctionJoins.getOrPut(round) { mutableSetOf() }.add(user.id)) fail(409, "You have already joined this round")
        item.pickups[user.id] = pickup
        user.log("Joined round $round of ${item.title}")
        ack("Joined round $round")
    }
    delete("auction_users/destroy.json") { c ->
        val user = c.user
        val (item, round) = c.round()
        c.flag("pickup_from_venue")
        if (item.auctionJoins[round]?.remove(user.id) == true) user.log("Left round $round of ${item.title}")
        ack("Left round $round")
    }

    // --- Bids (type 2).
    post("bids/new.json") { c ->
        val user = c.user
        val item = c.itemOfType("Bid Only")
        val pickup = c.flag("pickup_from_venue")
        if (!item.isOpen()) fail(409, "Bidding on this item is closed")
        val price = c.number("price")
        val min = item.minNextBid()
        if (price + 1e-9 < min) fail(409, "Your bid must be at least ${money(min)}")
        state.placeBid(item, user, price)
        item.pickups[user.id] = pickup
        user.log("Placed a bid of ${money(price)} on ${item.title}")
        state.runMaxBids(item)
        publishBid(item)
        ack("Bid placed")
    }
    post("bids/max_bid.json") { c ->
        val user = c.user
        val item = c.itemOfType("Bid Only")
        if (!item.wire.optBoolean("enable_max_bid")) fail(422, "Max bid is not enabled for this item")
        if (!item.isOpen()) fail(409, "Bidding on this item is closed")
        val price = c.number("price")
        val min = item.minNextBid()
        if (price + 1e-9 < min) fail(409, "Your max bid must be at least ${money(min)}")
        item.maxBids[user.id] = price
        user.log("Set a max bid of ${money(price)} on ${item.title}")
        state.runMaxBids(item)
        publishBid(item)
        ack("Max bid set")
    }
    post("bids/reserve_price.json") { c ->
        val user = c.user
        val item = c.itemOfType("Bid Only")
        val pickup = c.flag("pickup_from_venue")
        if (item.isOpen()) fail(409, "Bidding on this item is still open")
        if (item.soldTo != null) fail(409, "This item has already been sold")
        val reserve = item.wire.dbl("reserve_price") ?: 0.0
        val top = item.wire.optJSONObject("current_bid")?.dbl("price")
        if (reserve <= 1 || top == null || top >= reserve || item.topBidderId() != user.id) {
            fail(409, "There is no reserve price for you to accept on this item")
        }
        state.placeBid(item, user, reserve, "won")
        item.soldTo = user.id
        state.addRequest(user, item, reserve, pickup, state.chargeStatus(user))
        user.log("Bought ${item.title} at its reserve price of ${money(reserve)}")
        publishBid(item)
        ack("Reserve price accepted")
    }
    post("bids/allow_buy_now.json") { c ->
        val user = c.user
        val item = c.itemOfType("Bid Only")
        val pickup = c.flag("pickup_from_venue")
        if (!item.wire.optBoolean("allow_buy_now")) fail(422, "Buy now is not available for this item")
        if (!item.isOpen()) fail(409, "Bidding on this item is closed")
        val price = item.wire.dbl("buy_now_price") ?: fail(422, "This item has no buy now price")
        state.placeBid(item, user, price, "won")
        item.wire.put("status", "closed")
        item.soldTo = user.id
        state.addRequest(user, item, price, pickup, state.chargeStatus(user))
        user.log("Bought ${item.title} now for ${money(price)}")
        publishBid(item)
        ack("Item bought")
    }

    // --- Raffles (type 6).
    post("raffles/new.json") { c ->
        val user = c.user
        val item = c.itemOfType("Raffle")
        val pickup = c.flag("pickup_from_venue")
        if (!item.isOpen()) fail(409, "This raffle is closed")
        val referral = c.opt("referral_code")?.takeIf { it.isNotBlank() }
        if (item.wire.optBoolean("referral_code_mandatory") && referral == null) fail(422, "Referral code can't be blank")
        val offer = c.opt("discounted_offer_id")?.takeIf { it.isNotBlank() }?.let { id ->
            item.wire.optJSONArray("discounted_offers").objects().firstOrNull { it.str("id") == id }
                ?: fail(422, "Unknown discounted offer $id")
        }
        val fee = item.wire.dbl("entry_fee") ?: item.wire.dbl("price") ?: 0.0
        val already = item.tickets[user.id] ?: 0
        if (fee <= 0 && already > 0) fail(409, "You have already entered this free raffle")
        val count = offer?.optInt("quantity") ?: c.int("quantity", 1)
        val left = item.wire.optInt("total_tickets", Int.MAX_VALUE) - item.tickets.values.sum()
        if (count > left) fail(409, "Only $left tickets are left")
        item.tickets[user.id] = already + count
        if (already == 0) item.wire.put("raffle_joined_count", item.wire.optInt("raffle_joined_count") + 1)
        state.addRequest(user, item, offer?.dbl("price") ?: (fee * count), pickup, "entered")
        user.log("Entered ${item.title} with $count ticket(s)" + (referral?.let { " using referral code $it" } ?: ""))
        publish(
            item.channel,
            "raffle_placed",
            jsonOf(
                "raffle" to jsonOf(
                    "event_item_id" to item.id,
                    "user_id" to user.id,
                    "tickets" to count,
                    "raffle_joined_count" to item.wire.optInt("raffle_joined_count"),
                ),
            ),
        )
        ack("You now hold ${already + count} ticket(s)")
    }

    // --- Buying (type 1, including points items, mystery boxes and resale listings).
    post("event_items/{id}/buy.json") { c ->
        val user = c.user
        val item = c.item(c.pathId!!)
        c.opt("event_item_id")?.let { if (it != c.pathId) fail(422, "Event item id does not match the path") }
        val pickup = c.flag("pickup_from_venue")
        if (item.type != "Buy Only") fail(422, "Only Buy Only items can be bought")
        if (item.status.isNotEmpty() && !item.status.equals("open", true)) fail(409, "This item is not for sale")
        val seller = item.seller
        if (seller != null) {
            if (!item.isOpen() || (item.startAt ?: 0) > now()) fail(409, "This listing is not open")
            if (seller === user) fail(422, "You cannot buy your own listing")
        }
        val quantity = item.wire.optInt("quantity")
        if (quantity <= 0) fail(409, "Sold out")
        val option = c.opt("item_option_id")?.takeIf { it.isNotBlank() }?.let { id ->
            item.extra.optJSONObject("options")?.str(id) ?: fail(422, "Unknown item option $id")
        }
        val forPoints = item.wire.optBoolean("is_point_purchase_item")
        val cost = item.wire.optInt("purchase_points")
        if (forPoints && user.points < cost) fail(422, "Not enough points: $cost needed, ${user.points.toLong()} available")
        if (forPoints) {
            user.points -= cost
            user.pointsRedeemed += cost
        }
        item.wire.put("quantity", quantity - 1)
        val price = if (forPoints) 0.0 else item.price()
        val request = state.addRequest(user, item, price, pickup, "paid", option)
        if (item.wire.optBoolean("is_give_bonus")) {
            user.points += item.wire.optInt("bonus_points")
            user.points30 += item.wire.optInt("bonus_points")
        }
        if (seller != null) {
            item.wire.put("status", "sold")
            item.sourceRequest?.let {
                it.resold = true
                it.offered = false
                it.status = "sold"
            }
            seller.credit += price
            seller.log("Sold ${item.title} for ${money(price)}")
            state.addTransaction("resale", item, user, price)
        } else {
            state.addTransaction("purchase", item, user, price)
        }
        user.log("Bought ${item.title} for " + if (forPoints) "$cost points" else money(price))
        publishQuantity(item)
        jsonOf("payment" to jsonOf("request_id" to request.id.toLong()), "request_id" to request.id)
    }

    // --- Discounts (type 7).
    post("user_discounts/user_discount.json") { c ->
        val user = c.user
        val item = c.itemOfType("Discount")
        if (!item.isOpen()) fail(409, "This discount is no longer available")
        if (!item.discountClaims.add(user.id)) fail(409, "You have already claimed this discount")
        state.addRequest(user, item, 0.0, false, "claimed")
        user.log("Claimed ${item.title}")
        ack("Discount claimed: ${item.wire.str("discount_code").orEmpty()}")
    }

    // --- Wishlist: a per-user set of item ids.
    post("event_items/add_to_wishlist.json") { c ->
        val user = c.user
        user.wishlist += c.item().id
        ack("Added to wishlist")
    }
    delete("event_items/remove_from_wishlist.json") { c ->
        val user = c.user
        user.wishlist -= c.need("event_item_id").toLongOrNull() ?: fail(422, "Event item id must be a number")
        ack("Removed from wishlist")
    }
    get("event_items/wishlists.json") { c ->
        val user = c.user
        c.itemList(user.wishlist.mapNotNull { id -> state.items[id]?.takeUnless { it.removed } }, paged = false)
    }
}
