/*
 * Checks that a bid placed through IGIManager is published by the server and reaches the manager's
 * Pusher client as an event. listen starts collecting on an IO scope and waits until the server
 * counts the subscriber, so the bid cannot be published before anyone listens. payload waits up to
 * 10 s and unwraps the event data. The scope is cancelled after each test, so a collector still
 * waiting does not outlive it.
 */
package com.evrivia.sdk.jobs

import com.evrivia.sdk.realtime.IGIPusherEvent
import com.evrivia.sdk.support.IGIHostRule
import com.evrivia.stubs.IGIStandInServer as S
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the backend publishes reaches IGIManager's Pusher client. */
@RunWith(RobolectricTestRunner::class)
class RealtimeJobsTest {
    @get:Rule
    val host = IGIHostRule()
    private val m get() = host.manager
    private val scope = CoroutineScope(Dispatchers.IO)

    @After
    fun stop() = scope.cancel()

    /** Listens for one [event] on [channel]; returns once the stand-in sees the subscription. */
    private fun listen(channel: String, event: String): CompletableDeferred<IGIPusherEvent> {
        val received = CompletableDeferred<IGIPusherEvent>()
        // first() stops collecting after one matching event.
        scope.launch { received.complete(m.pusher.events(channel, event).first()) }
        assertTrue(host.server.awaitSubscribers(channel, 1, 10_000))
        return received
    }

    /** The payload inside the frame's `{"data":{…}}` wrapper. */
    private fun payload(received: CompletableDeferred<IGIPusherEvent>) =
        runBlocking { withTimeout(10_000) { received.await() } }.let { JSONObject(it.data).getJSONObject("data") }

    @Test
    fun aBidIsPublishedOnTheItemsChannel() {
        val channel = S.itemChannel(S.ITEM_BID)
        // The event name is the channel name followed by _bid_placed.
        val received = listen(channel, "${channel}_bid_placed")
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        host.ok<Any?> { m.bidOnItem("${S.ITEM_BID}", "110", false, it) }

        val bid = payload(received).getJSONObject("bid")
        // The price is read as a double and compared exactly.
        assertEquals(110.0, bid.getDouble("price"), 0.0)
        assertEquals(S.ALICE_ID, bid.getJSONObject("user").getString("id"))
    }
}
