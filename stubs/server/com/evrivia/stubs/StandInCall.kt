// Stand-in for the marketplace backend (and Pusher's service), for tests and the start example:
// JSON helpers, the error type and one parsed request.
package com.evrivia.stubs

import okhttp3.HttpUrl
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import kotlin.math.ceil

/** A refusal; the dispatcher turns it into `{"errors":[message]}` with this status. */
internal class Fail(val code: Int, message: String) : RuntimeException(message)

internal fun fail(code: Int, message: String): Nothing = throw Fail(code, message)

internal fun now(): Long = System.currentTimeMillis() / 1000

internal fun cents(amount: Double): Double = Math.round(amount * 100) / 100.0

internal fun money(amount: Double): String = "$" + "%.2f".format(Locale.US, amount)

// org.json is used because it is real code both in a plain JVM and in Robolectric's sandbox, and,
// unlike Moshi's untyped maps, it keeps integers as integers (a Double id would reach the SDK as
// "101.0").

/**
 * Builds an object; lists become arrays and null values are left out. Leaving them out matters:
 * several of the SDK's adapters read numbers and booleans with primitive adapters that throw on a
 * JSON null (e.g. pagination's next_page), while an absent key reads as null.
 */
internal fun jsonOf(vararg pairs: Pair<String, Any?>): JSONObject {
    val o = JSONObject()
    for ((key, value) in pairs) if (value != null) o.put(key, wrap(value))
    return o
}

private fun wrap(value: Any): Any =
    if (value is List<*>) JSONArray().also { array -> value.forEach { array.put(it?.let(::wrap)) } } else value

internal fun errors(message: String?): JSONObject = jsonOf("errors" to listOf(message ?: "Error"))

internal fun ack(message: String): JSONObject = jsonOf("message" to message)

/** The value as text, or null when absent or JSON null (Android's optString would say "null"). */
internal fun JSONObject.str(key: String): String? = if (has(key) && !isNull(key)) get(key).toString() else null

internal fun JSONObject.dbl(key: String): Double? = str(key)?.toDoubleOrNull()

internal fun JSONObject.lng(key: String): Long? = str(key)?.toDoubleOrNull()?.toLong()

internal fun JSONObject.copy(): JSONObject = JSONObject(toString())

internal fun JSONArray?.objects(): List<JSONObject> =
    if (this == null) emptyList() else (0 until length()).mapNotNull { optJSONObject(it) }

/** Pages are 1-based; a page past the end is empty, which is how the UI learns to stop. */
internal fun <T> List<T>.page(pageNo: Int, perPage: Int): List<T> =
    drop((pageNo - 1) * perPage).take(perPage)

internal fun pagination(total: Int, pageNo: Int, perPage: Int): JSONObject {
    val pages = ceil(total / perPage.toDouble()).toInt()
    return jsonOf(
        "current_page" to pageNo,
        "next_page" to (pageNo + 1).takeIf { pageNo < pages },
        "prev_page" to (pageNo - 1).takeIf { pageNo > 1 },
        "total_pages" to pages,
        "total_count" to total,
    )
}

/** One request: its parameters from the body (POST) or the query (GET/DELETE), and its caller. */
internal class Call(
    val state: State,
    val method: String,
    val url: HttpUrl,
    authorization: String?,
    bodyText: String,
    /** The `{id}` segment of paths such as `event_items/{id}/buy.json`. */
    val pathId: String?,
) {
    val body: JSONObject = if (bodyText.isBlank()) {
        JSONObject()
    } else {
        try {
            JSONObject(bodyText)
        } catch (e: JSONException) {
            fail(400, "Malformed JSON body")
        }
    }

    /** The raw token: the SDK sends `Authorization: <token>` without "Bearer". */
    val token: String? = authorization?.trim()?.takeIf { it.isNotEmpty() }

    /** The signed-in caller, or null; catalogue reads are served to both. */
    val viewer: User? get() = token?.let { state.userForToken(it) }

    val user: User
        get() = viewer ?: fail(401, if (token == null) "You need to sign in first" else "Invalid or expired access token")

    fun opt(name: String): String? = body.str(name) ?: url.queryParameter(name)

    fun need(name: String): String =
        opt(name)?.takeIf { it.isNotBlank() } ?: fail(422, "${label(name)} can't be blank")

    /** Request booleans travel as the strings "true"/"false". */
    fun flag(name: String): Boolean = when (need(name)) {
        "true" -> true
        "false" -> false
        else -> fail(422, "${label(name)} must be \"true\" or \"false\"")
    }

    fun number(name: String): Double =
        need(name).toDoubleOrNull() ?: fail(422, "${label(name)} must be a number")

    fun int(name: String, default: Int): Int {
        val raw = opt(name)?.takeIf { it.isNotBlank() } ?: return default
        return raw.toIntOrNull()?.takeIf { it > 0 } ?: fail(422, "${label(name)} must be a positive whole number")
    }

    val pageNo: Int get() = int("page_no", 1)
    val perPage: Int get() = int("per_page", 20)

    fun item(raw: String = need("event_item_id")): Item {
        val id = raw.toLongOrNull() ?: fail(422, "Event item id must be a number")
        return state.items[id]?.takeUnless { it.removed } ?: fail(404, "Event item $raw not found")
    }

    fun request(raw: String = need("request_id")): Req {
        val found = state.requests.firstOrNull { it.id == raw } ?: fail(404, "Request $raw not found")
        if (found.user !== user) fail(403, "This request belongs to another user")
        return found
    }

    private fun label(name: String) = name.replace('_', ' ').replaceFirstChar { it.uppercase() }
}
