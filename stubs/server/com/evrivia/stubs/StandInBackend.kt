// Stand-in for the marketplace backend (and Pusher's service), for tests and the start example:
// routing, the api_key check and the realtime frames the backend publishes on state changes.
package com.evrivia.stubs

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONObject

internal typealias Handler = (Call) -> JSONObject

internal class Backend(val state: State, val pusher: PusherHub) {
    private val routes = HashMap<String, Handler>()

    // The only paths the SDK calls without api_key; the HERE path checks its own apiKey.
    private val keyless = setOf("users/reset_password.json", "v1/geocode")

    init {
        userRoutes()
        catalogueRoutes()
        tradeRoutes()
        accountRoutes()
        commerceRoutes()
        for (action in state.actions) runSeedAction(action)
    }

    fun get(path: String, handler: Handler) {
        routes["GET $path"] = handler
    }

    fun post(path: String, handler: Handler) {
        routes["POST $path"] = handler
    }

    fun delete(path: String, handler: Handler) {
        routes["DELETE $path"] = handler
    }

    /** Answers one request: status and JSON body. All state changes happen under one lock. */
    fun respond(method: String, url: HttpUrl, authorization: String?, bodyText: String): Pair<Int, JSONObject> = try {
        val segments = url.pathSegments
        val path = segments.joinToString("/")
        var pathId: String? = null
        var handler = routes["$method $path"]
        if (handler == null && segments.size == 3) {
            handler = routes["$method ${segments[0]}/{id}/${segments[2]}"]
            pathId = segments[1]
        }
        if (handler == null) fail(404, "No route for $method /$path")
        synchronized(state) {
            val call = Call(state, method, url, authorization, bodyText, pathId)
            if (path !in keyless) checkApiKey(call)
            200 to handler(call)
        }
    } catch (f: Fail) {
        f.code to errors(f.message)
    } catch (e: Exception) {
        500 to errors("Stand-in error: $e")
    }

    private fun checkApiKey(call: Call) {
        val key = call.opt("api_key")
        if (key.isNullOrBlank()) fail(401, "Api key can't be blank")
        if (key != state.apiKey) fail(401, "Invalid api key")
    }

    /** Seed actions go through the same handlers as real requests, as a signed-in user. */
    private fun runSeedAction(action: JSONObject) {
        val user = state.users.getValue(action.getString("user"))
        val body = action.optJSONObject("body") ?: JSONObject()
        body.put("api_key", state.apiKey)
        val method = action.getString("method")
        val url = "${state.baseUrl}/${action.getString("path")}".toHttpUrl().newBuilder()
            .apply { if (method != "POST") addQueryParameter("api_key", state.apiKey) }
            .build()
        val (code, answer) = respond(method, url, state.mintToken(user), if (method == "POST") body.toString() else "")
        check(code == 200) { "Seed action $action failed: $code $answer" }
    }

    // --- What the backend publishes (double-wrapped: the frame's data string holds {"data":{...}}).

    fun publish(channel: String?, event: String, data: JSONObject) {
        if (channel.isNullOrBlank()) return
        pusher.publish(channel, "${channel}_$event", jsonOf("data" to data))
    }

    fun publishBid(item: Item) {
        val top = item.topBidderId()
        publish(
            item.channel,
            "bid_placed",
            jsonOf(
                "bid" to item.wire.optJSONObject("current_bid")?.copy(),
                "max_bid" to top?.let { id -> item.maxBids[id]?.let { jsonOf("price" to it, "user_id" to id) } },
                "closes_at" to item.closesAt,
                "item_status" to when {
                    item.isOpen() -> "open"
                    state.requests.any { it.item === item && it.user.id == item.soldTo && it.status == "payment_failed" } -> "payment_failed"
                    else -> "closed"
                },
            ),
        )
    }

    fun publishQuantity(item: Item) = publish(
        item.channel,
        "item_updated",
        jsonOf("item" to jsonOf("id" to item.id, "quantity" to item.wire.optInt("quantity"))),
    )

    fun publishAuction(item: Item, recommended: Item?) = publish(
        item.channel,
        "auction_placed",
        jsonOf("auction" to item.wire.getJSONObject("current_auction").copy(), "recommended_item" to recommended?.toJson(null)),
    )

    fun publishItemAdded(item: Item) =
        publish(state.eventChannel(item), "item_added", jsonOf("item" to item.toJson(null)))

    fun publishItemDeleted(item: Item) =
        publish(state.eventChannel(item), "item_deleted", jsonOf("item" to jsonOf("id" to item.id)))
}
