/*
 * Checks which remote-message data maps IGIPushNotificationHandler turns into a pending
 * notification, read back through pendingNotification. JUnit builds a new instance for each test,
 * so each test gets its own handler over a fresh analytics manager and starts with nothing
 * pending.
 */
package com.evrivia.sdk.push

import com.evrivia.sdk.analytics.IGIAnalyticsManager
import com.evrivia.sdk.config.IGIContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IGIPushNotificationHandlerTest {

    private val handler = IGIPushNotificationHandler(IGIAnalyticsManager(IGIContext()))

    @Test
    fun recommendedPushOpensTheRecommendedItemAsBuyOnly() {
        handler.handleRemoteMessage(
            mapOf("type" to "loser_recommended_raffle", "event_item_id" to "1", "recommended_event_item_id" to "9"),
        )
        // The pending item is the recommended id, and the original event_item_id ends up in
        // itemTypeId.
        assertEquals("9", handler.pendingNotification.value?.eventItemId)
        assertEquals("1", handler.pendingNotification.value?.itemTypeId)
    }

    @Test
    fun unknownInformationalOrTargetlessPushesLeaveNothingPending() {
        // Refusals here: an unknown type, null data, a winner_bid type, an unknown item_type and a
        // blank event_item_id.
        assertFalse(handler.shouldHandleRemoteMessage(mapOf("type" to "promo")))
        assertFalse(handler.shouldHandleRemoteMessage(null))
        assertFalse(handler.handleRemoteMessage(mapOf("type" to "winner_bid", "event_item_id" to "5")))
        assertFalse(handler.handleRemoteMessage(mapOf("type" to "end_bid", "event_item_id" to "5", "item_type" to "Lot")))
        assertFalse(handler.handleRemoteMessage(mapOf("type" to "end_bid", "event_item_id" to " ", "item_type" to "Gift")))
        // None of the refused messages left anything pending.
        assertNull(handler.pendingNotification.value)
    }
}
