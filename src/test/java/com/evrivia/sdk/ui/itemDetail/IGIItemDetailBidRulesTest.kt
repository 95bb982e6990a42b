/*
 * Pins the bid arithmetic of IGIItemDetailViewModel's companion functions: percentage and fixed
 * increments, the next bid amount for open and sealed auctions, the step-down rule of
 * BidConfirmation, and the open checks for bidding and raffles. Every case starts from the shared
 * sample items and changes only the fields under test through copy.
 */
package com.evrivia.sdk.ui.itemDetail

import com.evrivia.sdk.data.model.IGIBid
import com.evrivia.sdk.ui.common.sampleBidItem
import com.evrivia.sdk.ui.common.sampleRaffleItem
import com.evrivia.sdk.ui.itemDetail.IGIItemDetailViewModel.BidConfirmation
import com.evrivia.sdk.ui.itemDetail.IGIItemDetailViewModel.BidMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class IGIItemDetailBidRulesTest {

    /**
     * Only the price varies; the other fields are fixed because these rules read only the price.
     */
    private fun bid(price: Double) = IGIBid("b1", "2", price, "active", 1, null, "u1", null, emptyList())

    @Test
    fun percentageIncrementIsTakenOnTheCurrentBidAndRoundedUp() {
        // 5 % of 250 is 12.5, which rounds up to 13.
        val item = sampleBidItem().copy(fixedIncrement = false, bidDenomination = 5.0, currentBid = bid(250.0))

        assertEquals(13.0, IGIItemDetailViewModel.bidIncrement(item), 0.0)
        // The next bid is the current bid plus the increment: 250 + 13 = 263.
        assertEquals(263.0, IGIItemDetailViewModel.nextBidAmount(item), 0.0)
    }

    @Test
    fun nextBidBuildsOnTheStartingPriceWithoutABidAndOnTheReserveWhenSealed() {
        // A fixed denomination below one unit is raised to 1.
        val open = sampleBidItem().copy(currentBid = null, startingPrice = 500.0, bidDenomination = 0.5)
        // With no current bid the starting price is the base: 500 + 1 = 501.
        assertEquals(501.0, IGIItemDetailViewModel.nextBidAmount(open), 0.0)

        val sealed = open.copy(auctionType = "Sealed Bid Auction", reservePrice = 800.0, currentBid = bid(900.0))
        // Sealed auctions build on the reserve and ignore the current bid of 900: 800 + 1 = 801.
        assertEquals(801.0, IGIItemDetailViewModel.nextBidAmount(sealed), 0.0)
    }

    @Test
    fun bidConfirmationStepsDownOnlyToTheMinimumAndNeverForBuyNow() {
        // Current bid 1250 with a fixed increment of 25: the minimum is 1275.
        val atMinimum = BidConfirmation(sampleBidItem(), BidMode.PlaceBid, amount = 1275.0)

        // At the minimum the amount cannot step down; at 1300 it can, and in BuyNow mode it never
        // can, whatever the amount.
        assertFalse(atMinimum.canDecrement)
        assertTrue(atMinimum.copy(amount = 1300.0).canDecrement)
        assertFalse(atMinimum.copy(mode = BidMode.BuyNow, amount = 5000.0).canDecrement)
    }

    @Test
    fun openChecksFollowStatusAndCloseTime() {
        // Close times are compared in epoch seconds, so milliseconds are divided by 1000.
        val now = System.currentTimeMillis() / 1000
        with(IGIItemDetailViewModel) {
            assertTrue(sampleBidItem().copy(status = "published").isOpenForBidding())
            // A close time one second in the past closes bidding even when the status is open.
            assertFalse(sampleBidItem().copy(closesAtEpochSeconds = now - 1).isOpenForBidding())
            assertFalse(sampleRaffleItem().copy(status = "closed").isOpenForRaffle())
            // A blank status and no close time count as open.
            assertTrue(sampleRaffleItem().copy(status = "", closesAtEpochSeconds = null).isOpenForRaffle())
        }
    }
}
