// Stand-in for the marketplace backend (and Pusher's service), for tests and the start example:
// the Pusher WebSocket protocol for public channels, served at /app/<key> on the same port.
package com.evrivia.stubs

import okhttp3.HttpUrl
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

internal class PusherHub(private val appKey: String) {
    // Socket → subscribed channels; guarded by this.
    private val sockets = HashMap<WebSocket, MutableSet<String>>()
    private val connections = AtomicInteger()

    fun upgrade(url: HttpUrl): MockResponse =
        MockResponse().withWebSocketUpgrade(Listener(url.pathSegments.getOrNull(1).orEmpty()))

    /** Sends `{"event","channel","data"}` to every subscriber; data is the payload as a string. */
    fun publish(channel: String, event: String, data: String) {
        val frame = jsonOf("event" to event, "channel" to channel, "data" to data).toString()
        val targets = synchronized(this) { sockets.filterValues { channel in it }.keys.toList() }
        targets.forEach { it.send(frame) }
    }

    fun publish(channel: String, event: String, payload: JSONObject) = publish(channel, event, payload.toString())

    fun subscriberCount(channel: String): Int = synchronized(this) { sockets.values.count { channel in it } }

    fun closeAll() {
        synchronized(this) { sockets.keys.toList() }.forEach { it.close(1001, "Server shutting down") }
    }

    private fun forget(socket: WebSocket) = synchronized(this) { sockets.remove(socket) }

    private inner class Listener(private val key: String) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (key != appKey) {
                // As Pusher does for an unknown key: an error event, then close with 4001 (no reconnect).
                val error = jsonOf("code" to 4001, "message" to "App key $key not in this cluster")
                webSocket.send(jsonOf("event" to "pusher:error", "data" to error).toString())
                webSocket.close(4001, "Unknown app key")
                return
            }
            synchronized(this@PusherHub) { sockets[webSocket] = mutableSetOf() }
            val socketId = "${connections.incrementAndGet()}.${Random.nextInt(100_000, 999_999)}"
            val data = jsonOf("socket_id" to socketId, "activity_timeout" to 120).toString()
            webSocket.send(jsonOf("event" to "pusher:connection_established", "data" to data).toString())
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val frame = try {
                JSONObject(text)
            } catch (e: JSONException) {
                return
            }
            // Clients send data as an object; accept it as a JSON string too.
            val data = frame.optJSONObject("data")
                ?: frame.str("data")?.let { runCatching { JSONObject(it) }.getOrNull() }
                ?: JSONObject()
            val channel = data.str("channel")
            when (frame.str("event")) {
                "pusher:subscribe" -> if (channel != null) {
                    synchronized(this@PusherHub) { sockets[webSocket]?.add(channel) }
                    val frame = jsonOf("event" to "pusher_internal:subscription_succeeded", "channel" to channel, "data" to "{}")
                    webSocket.send(frame.toString())
                }
                "pusher:unsubscribe" -> if (channel != null) {
                    synchronized(this@PusherHub) { sockets[webSocket]?.remove(channel) }
                }
                "pusher:ping" -> webSocket.send(jsonOf("event" to "pusher:pong", "data" to "{}").toString())
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Echo a normal close; the client's own code may be one that cannot be sent back (1005).
            webSocket.close(1000, null)
            forget(webSocket)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            forget(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            forget(webSocket)
        }
    }
}
