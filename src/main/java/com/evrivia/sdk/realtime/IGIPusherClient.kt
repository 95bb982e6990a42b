package com.evrivia.sdk.realtime

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.evrivia.sdk.config.IGIContext
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.Channel
import com.pusher.client.channel.SubscriptionEventListener
import com.pusher.client.connection.ConnectionEventListener
import com.pusher.client.connection.ConnectionState
import com.pusher.client.connection.ConnectionStateChange
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

/**
 * Shared Pusher client. Lazily connects on first use; tears
 * down on explicit [disconnect].
 */
class IGIPusherClient(private val context: IGIContext) {
    /**
     * Volatile so ensureClient can read the cached client without taking the lock.
     */
    @Volatile private var pusher: Pusher? = null
    private val lock = Any()
    /**
     * Guarded by lock. Counts the live event flows per channel name.
     */
    private val channelRefCounts = mutableMapOf<String, Int>()

    init {
        // Reconnect on app start in case the socket dropped while the
        // app was backgrounded.
        attachProcessLifecycleObserver()
    }

    private val connectionListener = object : ConnectionEventListener {
        override fun onConnectionStateChange(change: ConnectionStateChange) {
            Log.d(TAG, "Pusher state: ${change.previousState} → ${change.currentState}")
        }
        override fun onError(message: String?, code: String?, e: Exception?) {
            Log.w(TAG, "Pusher error (code=$code): $message", e)
        }
    }

    /**
     * Subscribe to a channel + event and emit a flow of events. Cancelling
     * the flow detaches the event listener AND unsubscribes from the channel
     * once the ref count hits zero — so multiple callers can share a channel
     * without the first to finish breaking the others.
     */
    fun events(channelName: String, eventName: String): Flow<IGIPusherEvent> {
        return callbackFlow {
            // Blank names end the flow with no items. Each early exit calls close() first, because
            // callbackFlow fails if its block returns while the channel is still open.
            if (channelName.isBlank() || eventName.isBlank()) {
                close()
                return@callbackFlow
            }
            val client = ensureClient() ?: run { close(); return@callbackFlow }
            val channel = acquireChannel(client, channelName) ?: run { close(); return@callbackFlow }
            val listener = SubscriptionEventListener { event ->
                val data = event?.data ?: return@SubscriptionEventListener
                // trySend never blocks the Pusher callback. If the flow's buffer is full, the
                // event is lost.
                trySend(IGIPusherEvent(event.eventName ?: eventName, data))
            }
            channel.bind(eventName, listener)
            awaitClose {
                // Unbinding is wrapped so that releaseChannel still runs if it throws.
                runCatching { channel.unbind(eventName, listener) }
                releaseChannel(client, channelName)
            }
        }.flowOn(Dispatchers.IO)
    }

    private fun acquireChannel(client: Pusher, name: String): Channel? = synchronized(lock) {
        // Pusher.getChannel returns null if never subscribed. Subscribe if
        // we don't yet have one.
        val ch = client.getChannel(name)
            ?: runCatching { client.subscribe(name) }.onFailure {
                Log.w(TAG, "Pusher subscribe(\"$name\") failed", it)
            }.getOrNull()
            ?: return null
        // The count only goes up once a channel is in hand, so a failed subscribe leaves no count.
        // Two flows on "a" give 2. Cancelling one drops it to 1 without unsubscribing.
        channelRefCounts[name] = (channelRefCounts[name] ?: 0) + 1
        ch
    }

    private fun releaseChannel(client: Pusher, name: String) {
        synchronized(lock) {
            // A flow whose client was dropped by disconnect returns here, so it can't take a count
            // that belongs to a newer client's flows. A name with no count does the same.
            if (client !== pusher) return@synchronized
            val next = (channelRefCounts[name] ?: return@synchronized) - 1
            if (next <= 0) {
                channelRefCounts.remove(name)
                runCatching { client.unsubscribe(name) }.onFailure {
                    Log.w(TAG, "Pusher unsubscribe(\"$name\") failed", it)
                }
            } else {
                channelRefCounts[name] = next
            }
        }
    }

    /** Disconnect Pusher and forget all subscriptions. */
    fun disconnect() = synchronized(lock) {
        pusher?.disconnect()
        pusher = null
        // Flows still open after this hold the old client, so their release skips unsubscribe.
        channelRefCounts.clear()
    }

    /**
     * Re-establish the connection if Pusher has dropped the socket.
     * No-op unless DISCONNECTED/DISCONNECTING. Called from the
     * [ProcessLifecycleOwner] start hook.
     */
    fun reconnectIfNeeded() {
        // A client is never created here; reconnecting only applies once events has built one.
        val client = pusher ?: return
        val state = client.connection.state
        if (
            state == ConnectionState.DISCONNECTED ||
            state == ConnectionState.DISCONNECTING
        ) {
            runCatching { client.connect() }.onFailure {
                Log.w(TAG, "Pusher reconnect failed", it)
            }
        }
    }

    private fun ensureClient(): Pusher? {
        val key = context.pusherKey.value
        if (key.isBlank()) return null
        // Checked again under the lock so that racing callers build and connect only one Pusher.
        pusher?.let { return it }
        synchronized(lock) {
            pusher?.let { return it }
            val options = PusherOptions().apply {
                setUseTLS(true)
                // The stand-in setting sends the socket to a local, plain-text Pusher stand-in.
                IGIContext.standInUrl()?.let { URI(it) }?.let { local ->
                    setHost(local.host)
                    setWsPort(local.port)
                    setUseTLS(false)
                }
            }
            val client = Pusher(key, options).also { it.connect(connectionListener) }
            pusher = client
            return client
        }
    }

    private fun attachProcessLifecycleObserver() {
        // `ProcessLifecycleOwner` is main-thread-only, so the registration
        // is always marshalled onto Looper.getMainLooper().
        runCatching {
            val installObserver = Runnable {
                val lifecycle = ProcessLifecycleOwner.get().lifecycle
                lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_START) {
                        reconnectIfNeeded()
                    }
                })
            }
            // Skipped when there is no main looper; failures here are swallowed.
            val main = Looper.getMainLooper() ?: return@runCatching
            // Already on the main thread, so the observer is registered at once instead of being
            // posted.
            if (Looper.myLooper() === main) {
                installObserver.run()
            } else {
                Handler(main).post(installObserver)
            }
        }
    }

    private companion object {
        const val TAG = "IGIPusherClient"
    }
}
