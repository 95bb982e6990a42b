/*
 * Checks how IGIItemDetailViewModel's companion parsers turn raw realtime JSON strings into bid,
 * auction and buy-item updates. The payloads cover nested and flat bid shapes, a missing "data"
 * wrapper and non-JSON input, each parsed directly without a view model.
 */
package com.evrivia.sdk.ui.itemDetail

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Realtime payloads as the backend sends them (the event's data string, wrapped in "data"). */
@RunWith(RobolectricTestRunner::class)
class IGIItemDetailPayloadTest {

    @Test
    fun bidPayloadCarriesTheBidMaxBidCloseTimeAndStatus() {
        // item_id arrives as a string and winner_ids includes an empty string; both are normalised
        // by the parser, as the asserts below show.
        val json = """{"data":{"bid":{"id":"b2","item_id":"201","price":110.0,"status":"active",
            "current_bid_number":2,"created_at":1700000000,"user":{"id":"u2","user_name":"bob"},
            "winner_ids":["u2",""]},"max_bid":{"price":150.0,"user_id":"u1"},"closes_at":1893456000,
            "item_status":"open"}}"""

        // A valid payload must parse to a non-null update, so `!!` fails the test at once if it
        // does not.
        val update = IGIItemDetailViewModel.parseBidEventPayload(json)!!

        assertEquals(201L, update.itemId)
        val bid = update.currentBid!!
        assertEquals(110.0, bid.price, 0.0)
        assertEquals("u2", bid.userId)
        assertEquals("bob", bid.userName)
        // The empty winner id is dropped, leaving only "u2".
        assertEquals(listOf("u2"), bid.winnerIds)
        assertEquals(150.0, update.maxBidValue!!, 0.0)
        assertEquals("u1", update.maxBidUserId)
        assertEquals(1893456000L, update.closesAtEpochSeconds)
        assertEquals("open", update.itemStatus)
    }

    @Test
    fun bidPayloadTakesAFlatUserIdAndRejectsOtherShapes() {
        // The user id is given flat as user_id and the price as an integer, and both shapes must
        // still parse.
        val flat = """{"data":{"bid":{"id":"b3","price":120,"user_id":"u3"}}}"""
        assertEquals("u3", IGIItemDetailViewModel.parseBidEventPayload(flat)!!.currentBid!!.userId)

        assertNull(IGIItemDetailViewModel.parseBidEventPayload("not json"))
        // Without the outer "data" wrapper the payload is rejected, just as text that is not JSON
        // is.
        assertNull(IGIItemDetailViewModel.parseBidEventPayload("""{"bid":{"id":"b3"}}"""))
    }

    @Test
    fun auctionPayloadMarksTheUserAsLoserOnlyWithARecommendedItem() {
        // The two payloads differ only in recommended_item, so that field alone decides
        // isCurrentUserLoser.
        fun payload(recommended: String) = """{"data":{"auction":{"price":20.0,"round":2,"status":"open",
            "created_at":1,"next_auction_at":99,"winner_id":"u1"},"recommended_item":$recommended}}"""

        val kept = IGIItemDetailViewModel.parseAuctionEventPayload(payload("null"))!!
        assertFalse(kept.isCurrentUserLoser)
        assertEquals(2, kept.round)
        assertEquals(99L, kept.nextAuctionAtEpochSeconds)

        assertTrue(IGIItemDetailViewModel.parseAuctionEventPayload(payload("""{"id":5}"""))!!.isCurrentUserLoser)
    }

    @Test
    fun buyItemPayloadGivesTheIdAndQuantity() {
        // The buy-item id arrives as a JSON number and comes out as a Long.
        val update = IGIItemDetailViewModel.parseBuyItemEventPayload("""{"data":{"item":{"id":101,"quantity":4}}}""")!!

        assertEquals(101L, update.itemId)
        assertEquals(4, update.quantity)
    }
}
