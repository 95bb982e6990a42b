// Stand-in for the marketplace backend (and Pusher's service), for tests and the start example:
// the public entry point, one MockWebServer on 127.0.0.1 serving REST, HERE geocode and Pusher.
package com.evrivia.stubs

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONObject
import java.net.InetAddress
import java.util.Base64
import java.util.logging.Level
import java.util.logging.Logger

/**
 * The marketplace backend stand-in. Every answer is computed from the request and the in-memory
 * state seeded from seed.json; nothing is canned.
 *
 * ```
 * val server = IGIStandInServer()
 * System.setProperty(IGIStandInServer.URL_PROPERTY, server.start())
 * ...
 * server.shutdown()
 * ```
 */
class IGIStandInServer {
    private val server = MockWebServer()

    @Volatile
    private var backend: Backend? = null

    /** `http://127.0.0.1:<port>`, once started. */
    val url: String get() = "http://127.0.0.1:${server.port}"

    /** Starts on a free port of 127.0.0.1 with fresh state; returns [url]. */
    @Synchronized
    fun start(): String {
        if (backend != null) return url
        // One line per request at INFO would drown test output.
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        server.dispatcher = StandInDispatcher()
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val state = State(State.loadSeed(url), url)
        check(state.apiKey == API_KEY && state.hereKey == HERE_API_KEY && state.pusherKey == PUSHER_KEY) {
            "seed.json keys differ from IGIStandInServer's constants"
        }
        backend = Backend(state, PusherHub(state.pusherKey))
        return url
    }

    fun shutdown() {
        backend?.pusher?.closeAll()
        server.shutdown()
    }

    // --- Hooks: how a test or the start example changes state the way the real backend would,
    // publishing the matching realtime events.

    /** Next round of an Auction item (Dutch: 10% cheaper unless [price] is given); `_auction_placed`. */
    @JvmOverloads
    fun advanceAuctionRound(itemId: Long, price: Double? = null, recommendedItemId: Long? = null) = locked { b ->
        b.advanceAuctionRound(b.item(itemId, "Auction"), price, recommendedItemId?.let { b.item(it, null) })
    }

    /** Ends an Auction item, won by the user with [winnerEmail] or closed without a winner; `_auction_placed`. */
    @JvmOverloads
    fun endAuction(itemId: Long, winnerEmail: String? = null) = locked { b ->
        b.endAuction(b.item(itemId, "Auction"), winnerEmail?.let { requireNotNull(b.state.findUser(it)) { "No user $it" } })
    }

    /** Closes a Bid item now; the top bid wins if it meets the reserve; `_bid_placed` with item_status "closed". */
    fun closeBidding(itemId: Long) = locked { b -> b.closeBidding(b.item(itemId, "Bid Only")) }

    /** Adds an item (wire JSON with item_type) to an event; returns its id; `<event>_item_added`. */
    fun addItem(eventId: Long, itemJson: String): Long = locked { b ->
        val event = requireNotNull(b.state.events[eventId]) { "No event $eventId" }
        val item = b.state.addItem(JSONObject(itemJson).put("event_id", event.id))
        b.publishItemAdded(item)
        item.id
    }

    /** Removes an item from the catalogue; `<event>_item_deleted`. */
    fun removeItem(itemId: Long) = locked { b ->
        val item = b.item(itemId, null)
        item.removed = true
        b.publishItemDeleted(item)
    }

    /** Sends one raw frame: [event] is the full event name, [data] the frame's data string as is. */
    fun publishRaw(channel: String, event: String, data: String) = locked { b -> b.pusher.publish(channel, event, data) }

    fun subscriberCount(channel: String): Int = locked { b -> b.pusher.subscriberCount(channel) }

    /** Waits until [count] sockets subscribe to [channel], so a test publishes only once someone listens. */
    @JvmOverloads
    fun awaitSubscribers(channel: String, count: Int = 1, timeoutMillis: Long = 5_000): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (subscriberCount(channel) < count) {
            if (System.currentTimeMillis() > deadline) return false
            Thread.sleep(10)
        }
        return true
    }

    /** A Firebase ID token the stand-in accepts for [email]; the user is created on first sign-in. */
    fun issueFirebaseToken(email: String): String = locked { b ->
        "firebase-token-${b.state.nextId()}".also { b.state.firebaseTokens[it] = email }
    }

    // --- Read-backs for calls whose answers do not show what was stored.

    fun deviceTokens(email: String): List<String> =
        locked { b -> b.state.findUser(email)?.deviceTokens?.mapNotNull { it.str("fcm_token") }.orEmpty() }

    fun passwordResetRequested(email: String): Boolean = locked { b -> b.state.findUser(email)?.resetRequested == true }

    /** Support tickets as JSON strings, oldest first. */
    fun supportTickets(): List<String> = locked { b -> b.state.supportTickets.map { it.toString() } }

    private fun <T> locked(block: (Backend) -> T): T {
        val b = checkNotNull(backend) { "IGIStandInServer is not started" }
        return synchronized(b.state) { block(b) }
    }

    private fun Backend.item(id: Long, type: String?): Item {
        val item = requireNotNull(state.items[id]?.takeUnless { it.removed }) { "No item $id" }
        require(type == null || item.type == type) { "Item $id is a ${item.type}, not $type" }
        return item
    }

    private inner class StandInDispatcher : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            val b = backend ?: return MockResponse().setResponseCode(503)
            val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
            val path = url.encodedPath
            return when {
                path.startsWith("/app/") -> b.pusher.upgrade(url)
                // Photos, QR codes and logos in the seed all point here.
                path.endsWith(".png") -> MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(PNG))
                path.startsWith("/stripe/onboarding/") -> MockResponse()
                    .setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body><h1>Seller onboarding (stand-in)</h1></body></html>")
                else -> {
                    val (code, body) = b.respond(
                        request.method ?: "GET",
                        url,
                        request.getHeader("Authorization"),
                        request.body.readUtf8(),
                    )
                    MockResponse()
                        .setResponseCode(code)
                        .setHeader("Content-Type", "application/json; charset=utf-8")
                        .setBody(body.toString())
                }
            }
        }
    }

    companion object {
        /** The JVM system property the SDK reads to use a stand-in for REST, HERE and Pusher. */
        const val URL_PROPERTY = "igi.sdk.standInUrl"

        // Keys (also in seed.json; start() checks they agree).
        const val API_KEY = "standin-api-key"
        const val HERE_API_KEY = "standin-here-key"
        const val PUSHER_KEY = "standin-pusher-key"

        // Users. Alice has a shipping address, a card, approved seller status, and owns one
        // Digital Card #3 (104) and one Game-Worn Cleats (105). Bob has no address or card, bids
        // 105.00 on the Game Ball and lists his Digital Card #3 for 40.00. Carol holds 2 tickets
        // of the Meet & Greet raffle and a Ticketmaster account.
        const val ALICE_ID = "u1"
        const val ALICE_EMAIL = "alice@example.com"
        const val ALICE_PASSWORD = "alice-pass-1"
        const val ALICE_FIREBASE_TOKEN = "firebase-token-alice"
        const val BOB_ID = "u2"
        const val BOB_EMAIL = "bob@example.com"
        const val BOB_PASSWORD = "bob-pass-2"
        const val BOB_FIREBASE_TOKEN = "firebase-token-bob"
        const val CAROL_ID = "u3"
        const val CAROL_EMAIL = "carol@example.com"
        const val CAROL_PASSWORD = "carol-pass-3"
        const val CAROL_TICKETMASTER_ACCOUNT_ID = "tm-account-3"
        const val CAROL_TICKETMASTER_CUSTOMER_ID = "tm-customer-3"

        // Events: 1 is on-site, 2 off-site, 3 ended (listed only with show_closed=true).
        const val EVENT_OPEN = 1L
        const val EVENT_OPEN_OFFSITE = 2L
        const val EVENT_CLOSED = 3L

        // Items, by type.
        const val ITEM_BUY = 101L
        const val ITEM_MYSTERY_BOX = 102L
        const val ITEM_POINTS = 103L
        const val ITEM_DIGITAL = 104L
        const val ITEM_TRADABLE = 105L
        const val ITEM_BID = 201L
        const val ITEM_BID_BELOW_RESERVE = 202L
        const val ITEM_BID_PAYMENT_FAILED = 203L
        const val ITEM_AUCTION = 501L
        const val ITEM_RAFFLE = 601L
        const val ITEM_RAFFLE_FREE = 602L
        const val ITEM_RAFFLE_WON = 603L
        const val ITEM_DISCOUNT = 701L
        const val ITEM_GIFT = 801L

        const val SKU_DIGITAL = "SKU-9001"
        const val SKU_TRADABLE = "SKU-9105"
        const val CERTIFICATE_CODE = "CERT-101"
        const val POSTAL_CODE = "10118"

        fun eventChannel(eventId: Long) = "event-$eventId"
        fun itemChannel(itemId: Long) = "item-$itemId"

        // A 1x1 transparent PNG.
        private val PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=",
        )
    }
}
