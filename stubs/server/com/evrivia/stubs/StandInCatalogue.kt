// Stand-in for the marketplace backend (and Pusher's service), for tests and the start example:
// events and the item catalogue (lists, detail, filters, search, giveaways, certificates).
package com.evrivia.stubs

/** A comma list parameter such as `item_type_id=1,5`; null when absent or blank. */
internal fun Call.list(name: String): List<String>? =
    opt(name)?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.takeIf { it.isNotEmpty() }

private fun List<String>.hasIgnoringCase(value: String?) = value != null && any { it.equals(value, true) }

private fun Call.filtered(items: List<Item>): List<Item> {
    var out = items
    list("item_type_id")?.let { ids -> out = out.filter { it.typeId in ids } }
    list("auction_type")?.let { types -> out = out.filter { types.hasIgnoringCase(it.wire.str("auction_type")) } }
    list("category")?.let { names -> out = out.filter { names.hasIgnoringCase(it.field("category")) } }
    list("player")?.let { names -> out = out.filter { names.hasIgnoringCase(it.field("player")) } }
    list("team")?.let { names -> out = out.filter { names.hasIgnoringCase(it.team) } }
    list("origin_name")?.let { names -> out = out.filter { names.hasIgnoringCase(it.extra.str("origin_name")) } }
    return out
}

/** Without sort_filter featured items come first; the sorts are stable, so ties keep seed order. */
private fun Call.sorted(items: List<Item>): List<Item> = when (opt("sort_filter")?.takeIf { it.isNotBlank() }) {
    null -> items.sortedByDescending { it.isTrue("is_featured") }
    "Time Asc" -> items.sortedBy { it.closesAt ?: Long.MAX_VALUE }
    "Price Asc" -> items.sortedBy { it.price() }
    "Price Desc" -> items.sortedByDescending { it.price() }
    else -> fail(422, "Sort filter must be Time Asc, Price Asc or Price Desc")
}

internal fun Call.itemList(items: List<Item>, paged: Boolean = true) = jsonOf(
    "event_items" to (if (paged) items.page(pageNo, perPage) else items).map { it.toJson(viewer) },
)

internal fun Backend.catalogueRoutes() {
    get("events.json") { c ->
        val showClosed = c.opt("show_closed") == "true"
        val onsite = c.opt("is_onsite")?.let { it == "true" }
        val events = state.events.values
            .filter { showClosed || (it.wire.lng("end_at") ?: Long.MAX_VALUE) >= now() }
            .filter { onsite == null || it.onsite == onsite }
        jsonOf("events" to events.map { it.wire.copy() })
    }
    // event_id "" means every event (the buy-now feed sends that).
    fun Call.eventItems(): List<Item> {
        val raw = opt("event_id").orEmpty()
        if (raw.isBlank()) return state.catalogue()
        val id = raw.toLongOrNull()?.takeIf { it in state.events } ?: fail(404, "Event $raw not found")
        return state.catalogue().filter { it.eventId == id }
    }
    get("event_items.json") { c -> c.itemList(c.sorted(c.filtered(c.eventItems()))) }
    get("event_items/event_item_id.json") { c ->
        c.need("item_type_id")
        jsonOf("event_item" to c.item().toJson(c.viewer))
    }
    get("event_items/event_item_filters.json") { c ->
        val items = c.eventItems()
        fun distinct(pick: (Item) -> String?) = items.mapNotNull(pick).filter { it.isNotBlank() }.distinct().sorted()
        jsonOf(
            "filters" to jsonOf(
                "categories" to distinct { it.field("category") },
                "players" to distinct { it.field("player") },
                "teams" to distinct { it.team },
            ),
        )
    }
    get("event_items/global_search_items.json") { c ->
        val text = c.need("search_text").trim()
        val found = state.catalogue().filter { item ->
            listOf("title", "description", "player", "category").any { item.field(it)?.contains(text, true) == true }
        }
        c.itemList(found)
    }
    get("event_items/partner_items.json") { c ->
        c.itemList(c.sorted(c.filtered(state.catalogue().filter { it.extra.has("origin_name") })))
    }
    get("raffles/open_giveaway_items.json") { c ->
        c.itemList(state.catalogue().filter { it.type == "Raffle" && it.isOpen() })
    }
    get("raffles/sold_giveaway_items.json") { c ->
        val drawn = state.catalogue().filter { it.type == "Raffle" && !it.isOpen() }
        c.itemList(drawn.filter { (it.wire.optJSONArray("winners")?.length() ?: 0) > 0 })
    }
    get("event_items/contingent_items.json") { c ->
        c.itemList(state.catalogue().filter { it.extra.optBoolean("quest") }, paged = false)
    }
    get("event_items/point_items.json") { c ->
        c.itemList(state.catalogue().filter { it.wire.optBoolean("is_point_purchase_item") })
    }
    post("event_items/increase_watch_count.json") { c ->
        val item = c.item()
        item.watchCount++
        jsonOf("watch_count" to item.watchCount)
    }
    post("event_items/certificate_verification.json") { c ->
        val code = c.need("certificate_code").trim()
        val item = state.items.values.firstOrNull { it.extra.str("certificate_code").equals(code, true) }
            ?: fail(404, "Invalid certificate code")
        jsonOf("event_item" to item.toJson(c.viewer), "message" to "Certificate $code is authentic")
    }
    get("event_items/{id}/bids.json") { c ->
        val item = c.item(c.pathId!!)
        val limit = c.opt("limit")?.toIntOrNull() ?: Int.MAX_VALUE
        jsonOf("event_item" to jsonOf("bids" to item.bids.reversed().take(limit).map { it.copy() }))
    }
}
