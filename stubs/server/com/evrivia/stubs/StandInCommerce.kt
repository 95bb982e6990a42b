// Stand-in for the marketplace backend (and Pusher's service), for tests and the start example:
// Stripe (cards, seller onboarding, credit), the resale marketplace, transactions and mystery boxes.
package com.evrivia.stubs

import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONObject
import java.util.UUID

private fun secret() = UUID.randomUUID().toString().replace("-", "")

/** A request of the caller's that still holds this item (by the id and sku the UI sends). */
private fun Call.held(eventItemId: String, sku: String): Req =
    state.requests.firstOrNull { it.user === user && it.held && it.item.id.toString() == eventItemId && it.item.sku == sku }
        ?: fail(403, "You do not own this item")

private fun Call.mysteryRequest(): Req {
    val request = request()
    if (!request.item.isTrue("is_mystery_box")) fail(422, "Request ${request.id} is not a mystery box")
    if (request.soldBack) fail(409, "This mystery box was sold back")
    return request
}

private fun photoOf(url: String?) = jsonOf("photo" to jsonOf("photo" to jsonOf("url" to url)))

private fun component(c: JSONObject): JSONObject = jsonOf(
    "id" to c.str("id"),
    "title" to c.str("title"),
    "photos" to listOf(photoOf(c.str("photo"))),
    "golden_ticket" to c.optJSONObject("golden_ticket")?.let { component(it) },
)

internal fun Backend.commerceRoutes() {
    // --- Stripe. Ids and secrets are made up: Stripe's own SDK cannot be stood in here.
    get("users/get_vendor_and_stripe_requirements") { c ->
        val user = c.user
        val requirements = if (user.stripeOnboarded) {
            null
        } else {
            // A fixed pair of fields stands in for the requirements Stripe reports for a connected
            // account, which vary with the account and its country and clear as Stripe verifies
            // the details.
            jsonOf("currently_due" to listOf("individual.ssn_last_4", "external_account"))
        }
        jsonOf("user" to jsonOf("vendor_status" to user.vendorStatus, "stripe_requirements" to requirements))
    }
    post("stripes/stripe_connect.json") { c ->
        val user = c.user
        for (name in listOf("first_name", "last_name", "line1", "city", "state", "postal_code", "country", "dob", "phone_number")) {
            c.need(name)
        }
        if (!Regex("\\d{4}").matches(c.need("ssn_last_4"))) fail(422, "Ssn last 4 must be 4 digits")
        // Any nine digits pass here, while Stripe rejects a routing number that belongs to no
        // bank.
        if (!Regex("\\d{9}").matches(c.need("routing_number"))) fail(422, "Routing number must be 9 digits")
        if (!Regex("\\d{4,17}").matches(c.need("account_number"))) fail(422, "Account number must be 4 to 17 digits")
        user.stripeOnboarded = true
        user.vendorStatus = "approved"
        user.log("Completed seller onboarding")
        c.envelope(user)
    }
    post("stripes/add_card.json") { c ->
        val user = c.user
        // The token string itself is kept as the card, where Stripe would exchange a single-use
        // token for a card object with its own id, so sending the same token again only finds it
        // already listed.
        val card = c.need("stripe_token")
        if (card !in user.cards) user.cards += card
        if (user.defaultCard == null) user.defaultCard = card
        user.log("Added a payment card")
        c.envelope(user)
    }
    // The SDK tells the outcomes apart by "not available" in the message.
    post("stripes/default_card.json") { c ->
        val user = c.user
        val card = c.need("stripe_token")
        if (card in user.cards) user.defaultCard = card
        ack(if (card in user.cards) "Default card updated" else "Card not available")
    }
    post("stripes/ephemeral_keys.json") { c ->
        val user = c.user
        // The api_version must be present but is not used, whereas Stripe creates an ephemeral key
        // for the API version the mobile SDK names.
        c.need("api_version")
        jsonOf(
            "id" to "ephkey_${state.nextId()}",
            "object" to "ephemeral_key",
            "secret" to "ek_test_${secret()}",
            "stripe_customer_id" to "cus_${user.id}",
        )
    }
    post("stripes/setup_stripe_intent") { c ->
        val user = c.user
        jsonOf("client_secret" to "seti_${state.nextId()}_secret_${secret()}", "customer" to "cus_${user.id}")
    }
    post("stripes/embedded_onboarding") { c ->
        val user = c.user
        val link = "${state.baseUrl}/stripe/onboarding/${user.id}".toHttpUrl().newBuilder()
            .addQueryParameter("return_url", c.need("return_url"))
            .build()
        jsonOf("json" to jsonOf("account_link_url" to link.toString(), "message" to "Continue your seller onboarding"))
    }
    get("stripes/credit_balance.json") { c -> jsonOf("credit_balance" to c.user.credit) }

    // --- Marketplace: resale listings are Buy Only items with a seller.
    get("market_place/tradeable_items.json") { c ->
        val listings = state.items.values.filter { it.seller != null && it.isOpen() }
        c.itemList(listings.filter { (it.startAt ?: 0) <= now() && it.wire.optInt("quantity") > 0 })
    }
    get("market_place/items.json") { c -> c.itemList(state.catalogue().filter { it.isTrue("is_digital") && it.isOpen() }) }
    get("market_place/my_items.json") { c ->
        val user = c.user
        val mine = state.requests.filter { it.user === user && it.held && it.item.isTrue("is_digital") }.reversed()
        jsonOf("market_place" to mine.map { it.toJson(state.baseUrl) })
    }
    get("market_place/is_owner.json") { c ->
        val user = c.user
        val sku = c.need("sku_id")
        jsonOf("is_owner" to state.requests.any { it.user === user && it.held && it.item.sku == sku })
    }
    post("market_place/resale.json") { c ->
        val user = c.user
        c.need("item_type")
        val request = c.held(c.need("event_item_id"), c.need("sku_id"))
        val price = c.number("price")
        if (price <= 0) fail(422, "Price must be greater than 0")
        val closesAt = c.number("closes_at").toLong()
        if (closesAt <= now()) fail(422, "Closes at must be in the future")
        val startAt = c.opt("start_at")?.takeIf { it.isNotBlank() }?.let { c.number("start_at").toLong() }
        if (request.offered) fail(409, "This item is already offered for trade")
        // The listing keeps the item's identity (core, sku, photos) and sells one unit.
        val source = request.item.wire.copy()
        val wire = JSONObject()
        val kept = listOf("title", "description", "category", "player", "photos", "sku_id", "is_digital", "is_mystery_box", "item")
        for (key in kept) source.opt(key)?.let { wire.put(key, it) }
        wire.put("item_type", "Buy Only")
        wire.put("price", price)
        wire.put("quantity", 1)
        wire.put("closes_at", closesAt)
        val listing = state.addItem(wire)
        listing.seller = user
        listing.sourceRequest = request
        listing.startAt = startAt
        request.offered = true
        request.listingPrice = price
        state.addTransaction("listing", listing, user, price)
        user.log("Offered ${listing.title} for trade at ${money(price)}")
        ack("Item offered for trade")
    }
    // Pays again, with the chosen card, for the caller's request whose payment failed.
    post("requests/reclaim_event_item.json") { c ->
        val user = c.user
        val id = c.need("event_item_id")
        c.need("stripe_token")
        val request = state.requests.firstOrNull { it.user === user && it.status == "payment_failed" && it.item.id.toString() == id }
            ?: fail(404, "No failed payment of yours for event item $id")
        request.status = "paid"
        user.log("Paid ${money(request.price)} for ${request.item.title}")
        ack("Payment completed")
    }
    get("market_place/transaction_history.json") { c ->
        val itemId = c.opt("item_id")?.takeIf { it.isNotBlank() }
        val digitalId = c.opt("digital_item_id")?.takeIf { it.isNotBlank() }
        val sku = c.opt("sku_id")?.takeIf { it.isNotBlank() }
        val limit = c.opt("per_page")?.toIntOrNull() ?: Int.MAX_VALUE
        val rows = state.transactions
            .filter { (itemId == null || itemId in it.itemIds) && (digitalId == null || it.digitalItemId == digitalId) }
            .filter { sku == null || it.wire.str("sku") == sku }
            .reversed()
            .take(limit)
        jsonOf("transactions" to rows.map { it.wire.copy() })
    }
    post("market_place/claim_utility.json") { c ->
        val request = c.held(c.need("event_item_id"), c.need("sku_id"))
        if (request.offered) fail(409, "This item is offered for trade")
        if (request.claimed) fail(409, "This item has already been claimed")
        request.claimed = true
        request.status = "shipping"
        request.shipStatus = "processing"
        request.user.log("Asked to ship ${request.item.title}")
        ack("Shipping requested")
    }
    get("market_place/get_nft_points") { c ->
        val request = c.request()
        if (!request.item.isTrue("is_digital")) fail(422, "Only digital items can be turned into points")
        if (!request.held) fail(409, "This item was already sold or redeemed")
        if (request.offered) fail(409, "This item is offered for trade")
        val member = request.item.wire.optJSONObject("item")?.optJSONObject("digital_item")?.optBoolean("member_nft") == true
        val points = state.loyaltyConfig.optInt(if (member) "member_nft" else "non_memebr_nft")
        request.pointsRedeemed = true
        request.status = "redeemed_for_points"
        request.user.points += points
        request.user.points30 += points
        request.user.log("Turned ${request.item.title} into $points points")
        ack("You earned $points points")
    }

    // --- Mystery boxes, addressed by the request id that buy returned.
    post("event_items/instant_ship_surprise.json") { c ->
        val request = c.mysteryRequest()
        if (request.shipStatus != "mystery_pending") fail(409, "This mystery box is already shipping")
        request.shipStatus = "processing"
        request.status = "shipping"
        request.user.log("Shipped ${request.item.title}")
        ack("Your mystery box will be shipped")
    }
    // The content is fixed per request (its id picks a component), so a second reveal repeats it.
    get("event_items/instant_reveal_now.json") { c ->
        val request = c.mysteryRequest()
        val revealed = request.revealed ?: run {
            val parts = request.item.extra.optJSONArray("components").objects()
            if (parts.isEmpty()) fail(409, "This mystery box has no contents")
            val part = parts[(request.id.toLong() % parts.size).toInt()]
            jsonOf(
                "id" to part.getString("id").toLong(),
                "title" to part.str("title"),
                "description" to "Revealed from ${request.item.title}",
                "sku_id" to part.str("sku_id"),
                "photos" to listOf(photoOf(part.str("photo"))),
                "is_mystery_box" to false,
            ).also {
                request.revealed = it
                request.user.log("Revealed ${part.str("title")} in ${request.item.title}")
            }
        }
        jsonOf("item" to revealed.copy())
    }
    get("event_items/mystery_credit_balance.json") { c ->
        val request = c.mysteryRequest()
        if (request.shipStatus != "mystery_pending") fail(409, "This mystery box is already shipping")
        val credit = request.item.wire.dbl("credit_points") ?: 0.0
        request.soldBack = true
        request.status = "sold_back"
        request.shipStatus = "redeem_for_credit"
        request.user.credit += credit
        request.user.log("Sold back ${request.item.title} for ${money(credit)} credit")
        ack("${money(credit)} added to your credit balance")
    }
    get("items/mystery_components") { c ->
        val raw = c.need("item_id")
        val item = state.items.values.firstOrNull { !it.removed && (it.id.toString() == raw || it.coreId == raw) }
            ?: fail(404, "Item $raw not found")
        if (!item.isTrue("is_mystery_box")) fail(422, "Item $raw is not a mystery box")
        jsonOf("mystery_components" to item.extra.optJSONArray("components").objects().map { component(it) })
    }
}
