// Stand-in for the marketplace backend (and Pusher's service), for tests and the start example:
// a user's requests and history, shipping, HERE suggestions, loyalty, company, support and ads.
package com.evrivia.stubs

internal fun Backend.accountRoutes() {
    // --- My items.
    get("requests.json") { c ->
        val user = c.user
        val types = c.list("event_item_type_id")
        val resoldOnly = c.opt("resold") == "true"
        val mine = state.requests
            .filter { it.user === user && (types == null || it.typeId in types) && (!resoldOnly || it.resold) }
            .reversed()
        jsonOf(
            "requests" to mine.page(c.pageNo, c.perPage).map { it.toJson(state.baseUrl) },
            "pagination" to pagination(mine.size, c.pageNo, c.perPage),
        )
    }
    // The list key really is "users".
    get("users/user_bid_event_items.json") { c ->
        val user = c.user
        val items = state.items.values.filter { item ->
            !item.removed && (
                item.bids.any { it.optJSONObject("user")?.str("id") == user.id } ||
                    item.auctionJoins.values.any { user.id in it }
                )
        }
        jsonOf("users" to items.map { it.toJson(user) })
    }
    post("requests/{id}/withdraw.json") { c ->
        val request = c.request(c.pathId!!)
        if (request.claimed) fail(409, "This item has already been redeemed")
        if (!request.held || request.offered) fail(409, "This item is offered for trade or no longer yours")
        request.claimed = true
        request.status = "redeemed"
        request.user.log("Redeemed ${request.item.title}")
        ack("Item redeemed")
    }
    get("users/user_activity_history.json") { c ->
        jsonOf("activity_history" to c.user.activity.reversed().map { it.copy() })
    }
    get("users/user_marketplace_owned_items.json") { c ->
        val user = c.user
        jsonOf("event_items" to state.items.values.filter { it.seller === user && it.isOpen() }.map { it.toJson(user) })
    }

    // --- Shipping.
    post("users/shipping_address.json") { c ->
        val user = c.user
        c.need("name")
        user.address = jsonOf(
            "address_1" to c.need("address_1"),
            "address_2" to c.opt("address_2"),
            "city" to c.need("city"),
            "state" to c.opt("state"),
            "zip" to c.need("zip"),
            "country" to c.opt("country"),
        )
        user.log("Updated shipping address")
        c.envelope(user)
    }
    get("users/detail_by_postal_code.json") { c ->
        val code = c.need("postal_code").trim()
        state.postalCodes.optJSONObject(code)?.copy() ?: fail(404, "Unknown postal code $code")
    }
    // HERE's geocoder: every word of q must appear in the address label.
    get("v1/geocode") { c ->
        val key = c.opt("apiKey")
        // A missing, blank or wrong key gives 401 with an errors list, and a missing q gives 422
        // through need; HERE's own geocoder answers with its own error body instead, and answers a
        // missing q with 400.
        if (key.isNullOrBlank()) fail(401, "apiKey can't be blank")
        if (key != state.hereKey) fail(401, "Invalid apiKey")
        val words = c.need("q").lowercase().split(Regex("[\\s,]+")).filter { it.isNotEmpty() }
        val hits = state.addresses.filter { address ->
            val label = (address.optJSONObject("address")?.str("label") ?: address.str("title")).orEmpty().lowercase()
            words.all { it in label }
        }
        jsonOf("items" to hits.take(c.int("limit", 20)).map { it.copy() })
    }

    // --- Loyalty.
    get("users/users_total_points.json") { c ->
        val user = c.user
        jsonOf(
            "loyalty_points" to listOf(
                jsonOf(
                    "points_balance" to user.points,
                    "total" to user.points + user.pointsRedeemed,
                    "available" to user.points,
                    "redeemed" to user.pointsRedeemed,
                    "days_30_points" to user.points30,
                ),
            ),
        )
    }
    get("settings/get_loyalty_config") { jsonOf("loyalty_config" to state.loyaltyConfig.copy()) }
    get("users/leaderboard.json") {
        val ranked = state.users.values.sortedByDescending { it.points }
        jsonOf(
            "top_users" to ranked.mapIndexed { index, user ->
                jsonOf(
                    "user" to (user.userName ?: user.firstName ?: user.email.substringBefore('@')),
                    "position" to (index + 1).toString(),
                    "points" to user.points.toLong().toString(),
                    "days_30_points" to user.points30.toLong().toString(),
                )
            },
        )
    }

    // --- Company, support, ads.
    get("companies/get_company.json") { jsonOf("company" to state.company.copy()) }
    post("zendesk/request.json") { c ->
        val user = c.user
        val sourceType = c.need("source_type")
        val sourceId = c.need("source_id")
        val issue = c.need("issue_type")
        val comment = c.need("comment")
        if (sourceType == "request") c.request(sourceId)
        val ticket = jsonOf(
            "id" to "T${state.nextId()}",
            "user_id" to user.id,
            "source_type" to sourceType,
            "source_id" to sourceId,
            "issue_type" to issue,
            "comment" to comment,
            "created_at" to now(),
        )
        state.supportTickets += ticket
        user.log("Reported an issue: $issue")
        ack("Ticket ${ticket.str("id")} created")
    }
    get("ads/get_ads.json") { jsonOf("ads" to state.ads.sortedBy { it.optInt("order") }.map { it.copy() }) }
}
