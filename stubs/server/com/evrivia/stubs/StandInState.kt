// Stand-in for the marketplace backend (and Pusher's service), for tests and the start example:
// the in-memory state, loaded from seed.json.
package com.evrivia.stubs

import org.json.JSONObject
import java.util.Locale
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.max

internal val TYPE_IDS = mapOf(
    "Buy Only" to "1",
    "Bid Only" to "2",
    "Auction" to "5",
    "Raffle" to "6",
    "Discount" to "7",
    "Gift" to "8",
)

/** The item types that have a realtime channel. */
private val CHANNEL_TYPES = setOf("Buy Only", "Bid Only", "Auction", "Raffle")

internal class User(val id: String, val email: String, var password: String?) {
    var firstName: String? = null
    var lastName: String? = null
    var userName: String? = null
    var telephone: String? = null
    var dob: Long? = null
    var photoUrl: String? = null
    var referralCode: String? = null
    var createdAt = now()
    var notificationsEnabled = true
    var emailsEnabled = true
    var stripeOnboarded = false
    var vendorStatus: String? = null
    var address: JSONObject? = null
    val cards = mutableListOf<String>()
    var defaultCard: String? = null
    var credit = 0.0
    var points = 0.0
    var pointsRedeemed = 0.0
    var points30 = 0.0
    var ticketmaster: Pair<String, String>? = null
    val deviceTokens = mutableListOf<JSONObject>()
    var resetRequested = false
    val wishlist = linkedSetOf<Long>()
    val activity = mutableListOf<JSONObject>()

    /** The user envelope body; the mapper requires id, email and access_token. */
    fun toJson(token: String?): JSONObject = jsonOf(
        "id" to id,
        "email" to email,
        "first_name" to firstName,
        "last_name" to lastName,
        "user_name" to userName,
        "access_token" to token,
        "telephone_number" to telephone,
        "created_at" to createdAt,
        "stripe_connect_on_boarding" to stripeOnboarded,
        "notification_enabled" to notificationsEnabled,
        "emails_enabled" to emailsEnabled,
        "shipping_address" to address?.copy(),
        "remote_photo_url" to photoUrl,
    )

    /** The few user fields that bids and winners carry. */
    fun ref(): JSONObject = jsonOf("id" to id, "user_name" to userName, "first_name" to firstName)

    fun log(content: String) {
        activity += jsonOf("content" to content, "created_at" to now())
    }
}

internal class Event(val wire: JSONObject, val onsite: Boolean) {
    val id: Long get() = wire.getLong("id")
    val channel: String? get() = wire.str("channel_name")
}

/** An item: [wire] is exactly what is sent (plus per-viewer fields), [extra] never leaves. */
internal class Item(val wire: JSONObject, val extra: JSONObject) {
    val id: Long get() = wire.getLong("id")
    val type: String get() = wire.getString("item_type")
    val typeId: String get() = wire.str("item_type_id") ?: TYPE_IDS.getValue(type)
    val status: String get() = wire.str("status").orEmpty()
    val closesAt: Long? get() = wire.lng("closes_at")
    val channel: String? get() = wire.str("channel_name")
    val eventId: Long? get() = wire.lng("event_id")
    val team: String? get() = extra.str("team")

    val bids = mutableListOf<JSONObject>()
    val maxBids = linkedMapOf<String, Double>()
    val tickets = linkedMapOf<String, Int>()
    val auctionJoins = mutableMapOf<Int, MutableSet<String>>()
    val discountClaims = mutableSetOf<String>()
    val pickups = mutableMapOf<String, Boolean>()
    var watchCount = 0
    var soldTo: String? = null
    var removed = false

    // Set on resale listings only.
    var seller: User? = null
    var sourceRequest: Req? = null
    var startAt: Long? = null

    init {
        wire.optJSONObject("current_bid")?.let { bids += it }
    }

    /** The nested core overrides the flat fields, as in the SDK's mapper. */
    fun field(key: String): String? = wire.optJSONObject("item")?.str(key) ?: wire.str(key)

    fun isTrue(key: String): Boolean {
        val core = wire.optJSONObject("item")
        if (core != null && core.has(key) && !core.isNull(key)) return core.optBoolean(key)
        return wire.optBoolean(key)
    }

    val title: String get() = field("title").orEmpty()
    val sku: String? get() = field("sku_id")
    val coreId: String get() = wire.optJSONObject("item")?.str("id") ?: id.toString()
    val digitalItemId: String? get() = wire.optJSONObject("item")?.optJSONObject("digital_item")?.str("id")

    /** Open as the SDK's UI judges it: status blank/open/published and not past closes_at. */
    fun isOpen(): Boolean {
        val statusOk = status.isEmpty() || status.equals("open", true) || status.equals("published", true)
        return statusOk && (closesAt ?: Long.MAX_VALUE) > now()
    }

    /** The price used for sorting and for receipts. */
    fun price(): Double = when (type) {
        "Bid Only" -> wire.optJSONObject("current_bid")?.dbl("price") ?: wire.dbl("price")
        "Auction" -> wire.optJSONObject("current_auction")?.dbl("price") ?: wire.dbl("starting_price")
        "Raffle" -> wire.dbl("entry_fee") ?: wire.dbl("price")
        else -> wire.dbl("price")
    } ?: 0.0

    /** The minimum next bid, computed as the SDK's item screen computes it. */
    fun minNextBid(): Double {
        val sealed = wire.str("auction_type").equals("Sealed Bid Auction", true)
        val current = wire.optJSONObject("current_bid")?.takeUnless { it.str("id").isNullOrBlank() }
        val base = if (sealed) wire.dbl("reserve_price") ?: 0.0 else current?.dbl("price") ?: wire.dbl("price") ?: 0.0
        val denomination = wire.dbl("bid_denomination") ?: 1.0
        val increment = if (wire.optBoolean("fixed_increment")) {
            max(denomination, 1.0)
        } else {
            max(ceil(denomination / 100.0 * base), 1.0)
        }
        return base + increment
    }

    fun topBidderId(): String? = wire.optJSONObject("current_bid")?.optJSONObject("user")?.str("id")

    /** What the viewer sees: raffle tickets and max bid are per user. */
    fun toJson(viewer: User?): JSONObject {
        val json = wire.copy()
        if (type == "Raffle") json.put("user_tickets", viewer?.let { tickets[it.id] } ?: 0)
        if (type == "Bid Only") {
            val own = viewer?.let { maxBids[it.id] }
            json.remove("max_bid")
            if (own != null) json.put("max_bid", jsonOf("user_id" to viewer.id, "price" to own))
        }
        return json
    }
}

/** A request item: a purchase, win, entry or claim owned by a user. */
internal class Req(
    val id: String,
    val user: User,
    val item: Item,
    val price: Double,
    val pickup: Boolean,
    var status: String,
    val optionName: String? = null,
) {
    /** The item as it was when acquired, served as `event_item.short_event_item`. */
    val snapshot: JSONObject = item.toJson(user)
    val createdAt = now()
    var claimed = false
    var resold = false
    var offered = false
    var listingPrice: Double? = null
    var revealed: JSONObject? = null
    /** `ship_to.shipment_status`; an instant mystery box waits as "mystery_pending" until shipped or sold back. */
    var shipStatus: String? = "mystery_pending".takeIf { item.isTrue("is_instant_mystery_box") }
    var soldBack = false
    var pointsRedeemed = false

    val typeId: String get() = item.typeId

    /** Still the user's: not resold, sold back or turned into points. */
    val held: Boolean get() = !resold && !soldBack && !pointsRedeemed

    fun toJson(baseUrl: String): JSONObject {
        // Only physical goods that are paid for and not picked up are shipped.
        val physical = item.type in setOf("Buy Only", "Bid Only", "Auction") && !item.isTrue("is_digital")
        val shipping = if (physical && price > 0 && !pickup && !item.wire.optBoolean("is_free_shipping")) 5.0 else 0.0
        val tax = cents(price * 0.08)
        val address = user.address?.let { a ->
            listOf("address_1", "address_2", "city", "state", "zip", "country").mapNotNull { a.str(it) }
                .filter { it.isNotBlank() }.joinToString(", ")
        }
        return jsonOf(
            "id" to id,
            "status" to status,
            "pickup_from_venue" to pickup,
            "pick_location" to jsonOf("instructions" to "Show this receipt at the venue's merchandise desk.").takeIf { pickup },
            "total_payment_amount" to jsonOf(
                "item_price" to price,
                "shipment_cost" to shipping,
                "tax_amount" to tax,
                "delivery_tax_amount" to 0.0,
                "card_processing_fee" to 0.0,
                "charged_amount" to cents(price + shipping + tax),
                "discount" to 0.0,
                "credit_amount" to 0.0,
            ),
            "ship_to" to jsonOf("shipment_address" to address, "shipment_status" to shipStatus),
            "selected_item_option" to optionName?.let { jsonOf("name" to it) },
            "qr_url" to "$baseUrl/img/qr-$id.png",
            "current_price" to (listingPrice ?: price),
            "is_claimed" to claimed,
            "resold" to resold,
            "transferred" to false,
            "gifted" to false,
            "offered" to offered,
            "tracking_number" to "TRK$id".takeIf { status == "shipping" },
            "mystery_revealed" to (revealed != null),
            "created_at" to createdAt,
            "event_item" to jsonOf("short_event_item" to snapshot),
        )
    }
}

/** A transaction row; [wire] is what is sent, the rest is for filtering. */
internal class Tx(val wire: JSONObject, val itemIds: Set<String>, val digitalItemId: String?)

internal class State(seed: JSONObject, val baseUrl: String) {
    val apiKey: String = seed.getString("api_key")
    val hereKey: String = seed.getString("here_api_key")
    val pusherKey: String = seed.getString("pusher_key")
    val company: JSONObject = seed.getJSONObject("company")
    val loyaltyConfig: JSONObject = seed.getJSONObject("loyalty_config")
    val postalCodes: JSONObject = seed.getJSONObject("postal_codes")
    val addresses: List<JSONObject> = seed.optJSONArray("addresses").objects()
    val ads: List<JSONObject> = seed.optJSONArray("ads").objects()
    val actions: List<JSONObject> = seed.optJSONArray("actions").objects()

    val users = linkedMapOf<String, User>()
    val tokens = hashMapOf<String, String>()
    val firebaseTokens = hashMapOf<String, String>()
    val events = linkedMapOf<Long, Event>()
    val items = linkedMapOf<Long, Item>()
    val requests = mutableListOf<Req>()
    val transactions = mutableListOf<Tx>()
    val supportTickets = mutableListOf<JSONObject>()
    private var counter = 5000L

    init {
        for (u in seed.optJSONArray("users").objects()) addUser(u)
        for (e in seed.optJSONArray("events").objects()) {
            val extra = e.remove("stand_in") as? JSONObject ?: JSONObject()
            events[e.getLong("id")] = Event(e, extra.optBoolean("is_onsite"))
        }
        for (i in seed.optJSONArray("items").objects()) addItem(i)
    }

    private fun addUser(u: JSONObject) {
        val user = User(u.getString("id"), u.getString("email"), u.str("password"))
        user.firstName = u.str("first_name")
        user.lastName = u.str("last_name")
        user.userName = u.str("user_name")
        user.telephone = u.str("telephone_number")
        user.dob = u.lng("dob")
        u.lng("created_at")?.let { user.createdAt = it }
        user.address = u.optJSONObject("shipping_address")
        u.optJSONArray("cards")?.let { cards -> (0 until cards.length()).forEach { user.cards += cards.getString(it) } }
        user.defaultCard = user.cards.firstOrNull()
        user.vendorStatus = u.str("vendor_status")
        user.stripeOnboarded = user.vendorStatus.equals("approved", true)
        user.credit = u.dbl("credit_balance") ?: 0.0
        user.points = u.dbl("points") ?: 0.0
        user.points30 = u.dbl("days_30_points") ?: 0.0
        u.str("firebase_token")?.let { firebaseTokens[it] = user.email }
        val account = u.str("ticketmaster_account_id")
        val customer = u.str("ticketmaster_customer_id")
        if (account != null && customer != null) user.ticketmaster = account to customer
        users[user.id] = user
    }

    /** Adds a catalogue item from its wire JSON, filling what the SDK needs to show it. */
    fun addItem(json: JSONObject): Item {
        val type = json.str("item_type")
        require(type in TYPE_IDS) { "item_type must be one of ${TYPE_IDS.keys}, was $type" }
        val extra = json.remove("stand_in") as? JSONObject ?: JSONObject()
        if (!json.has("id")) json.put("id", nextId())
        if (!json.has("item_type_id")) json.put("item_type_id", TYPE_IDS.getValue(type!!))
        if (!json.has("status")) json.put("status", "open")
        if (!json.has("channel_name") && type in CHANNEL_TYPES) json.put("channel_name", "item-${json.getLong("id")}")
        return Item(json, extra).also { items[it.id] = it }
    }

    fun nextId(): Long = ++counter

    fun findUser(email: String): User? = users.values.firstOrNull { it.email.equals(email.trim(), true) }

    fun userForToken(token: String): User? = tokens[token]?.let { users[it] }

    fun mintToken(user: User): String = "tok_${user.id}_${UUID.randomUUID().toString().replace("-", "")}".also {
        tokens[it] = user.id
    }

    fun newUser(email: String, password: String?): User {
        val user = User("u${nextId()}", email.trim(), password)
        user.userName = email.substringBefore('@')
        users[user.id] = user
        return user
    }

    fun deleteUser(user: User) {
        users.remove(user.id)
        tokens.values.removeAll { it == user.id }
        firebaseTokens.values.removeAll { it.equals(user.email, true) }
        items.values.filter { it.seller === user && it.isOpen() }.forEach { it.wire.put("status", "withdrawn") }
    }

    /** Catalogue items: not removed and not resale listings. */
    fun catalogue(): List<Item> = items.values.filter { !it.removed && it.seller == null }

    fun eventChannel(item: Item): String? = item.eventId?.let { events[it]?.channel }

    /** A win is charged to the card on file; without one its payment fails until it is reclaimed. */
    fun chargeStatus(user: User): String = if (user.defaultCard != null) "paid" else "payment_failed"

    fun addRequest(user: User, item: Item, price: Double, pickup: Boolean, status: String, option: String? = null): Req =
        Req(nextId().toString(), user, item, price, pickup, status, option).also { requests += it }

    fun addTransaction(type: String, item: Item, owner: User, price: Double) {
        val core = item.wire.optJSONObject("item")
        val sku = item.sku
        val wire = jsonOf(
            "transaction_id" to "tx-${nextId()}",
            "sku_prefix" to sku?.substringBefore('-'),
            "sku" to sku,
            "asset_name" to item.title,
            "asset_thumbnail_url" to (core?.optJSONObject("digital_item")?.str("photo")
                ?: item.wire.optJSONArray("photos").objects().firstOrNull()?.str("url")),
            "quantity" to 1,
            "asset_index" to core?.lng("asset_index"),
            "starting_price" to "%.2f".format(Locale.US, (item.sourceRequest?.item ?: item).wire.dbl("price") ?: price),
            "current_price" to "%.2f".format(Locale.US, price),
            "owner_id" to owner.id,
            "owner_email" to owner.email,
            "owner_username" to owner.userName,
            "transaction_date" to now(),
            "transaction_type" to type,
        )
        val ids = setOfNotNull(item.id.toString(), item.coreId, item.sourceRequest?.item?.id?.toString())
        transactions += Tx(wire, ids, item.digitalItemId)
    }

    companion object {
        /** Reads seed.json from the test classpath, falling back to the project file. */
        fun loadSeed(baseUrl: String): JSONObject {
            val text = State::class.java.getResourceAsStream("seed.json")?.use { it.readBytes().decodeToString() }
                ?: java.io.File("stubs/server/seed.json").readText()
            return JSONObject(text.replace("{base}", baseUrl))
        }
    }
}
