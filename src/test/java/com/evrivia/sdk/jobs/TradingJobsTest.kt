/*
 * Covers auction rounds, bids, max bids, buy-now, reserve prices, raffle entries, buying,
 * discounts and utilities through IGIManager's callback methods on the per-test server. Each step
 * runs through host.ok or host.apiError, which idle the main looper until the callback answers.
 * Results are checked by reading item details back through detail, casting to the subclass the
 * type id should give, or by listing the user's requests. Steps within a test depend on the server
 * state that earlier steps leave behind.
 */
package com.evrivia.sdk.jobs

import com.evrivia.sdk.data.model.IGIBid
import com.evrivia.sdk.data.model.IGIBidItem
import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIPagedResult
import com.evrivia.sdk.data.model.IGIRaffleItem
import com.evrivia.sdk.data.model.IGIRequestItem
import com.evrivia.sdk.support.IGIHostRule
import com.evrivia.stubs.IGIStandInServer as S
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Auctions, bids, raffles, buying, discounts and utilities. */
@RunWith(RobolectricTestRunner::class)
class TradingJobsTest {
    @get:Rule
    val host = IGIHostRule()
    private val m get() = host.manager

    /**
     * Callers cast the result to the subclass they expect for the type id they pass; the cast
     * fails the test if the server returns another one.
     */
    private fun detail(id: Long, typeId: String) = host.ok<IGIItem> { m.getItemDetail("$id", typeId, it) }

    @Test
    fun joinLeaveAndRejoinAnAuctionRound() {
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        val item = "${S.ITEM_AUCTION}"
        host.ok<Any?> { m.joinAuction(item, false, it) }
        // Joining the same round twice is refused.
        assertEquals("You have already joined this round", host.apiError { m.joinAuction(item, false, it) })
        host.ok<Any?> { m.leaveAuction(item, it) }
        // After leaving, joining again is accepted, this time with the flag set to true.
        host.ok<Any?> { m.joinAuction(item, true, it) }
    }

    @Test
    fun bidMaxBidBuyNowAndReservePrice() {
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        val ball = "${S.ITEM_BID}"
        // Bob's 105.00 plus the fixed 5.00 step.
        assertEquals("Your bid must be at least $110.00", host.apiError { m.bidOnItem(ball, "106", false, it) })
        host.ok<Any?> { m.bidOnItem(ball, "110", false, it) }
        // Newest bid first: Alice's 110.0, then Bob's 105.0.
        assertEquals(listOf(110.0, 105.0), host.ok<List<IGIBid>> { m.getBids(ball, null, it) }.map { it.price })
        host.ok<Any?> { m.maxBid(ball, "200", it) }
        val afterMax = detail(S.ITEM_BID, "2") as IGIBidItem
        // The 200 max bid is stored apart from the bid itself, so the current bid stays at 110.
        assertEquals(110.0 to 200.0, afterMax.currentBid?.price to afterMax.maxBid)

        host.ok<Any?> { m.buyNowBidItem(ball, false, it) }
        // After buy-now the current bid reads 300.0.
        assertEquals(300.0, (detail(S.ITEM_BID, "2") as IGIBidItem).currentBid?.price)
        // Alice's 120.00 stayed under the 200.00 reserve of the closed photo.
        host.ok<Any?> { m.reservePriceBidOnItem("${S.ITEM_BID_BELOW_RESERVE}", false, it) }
        val won = host.ok<IGIPagedResult<IGIRequestItem>> { m.getMyBidItems(1, 20, it) }.items
        // Both won items are listed, the below-reserve photo first.
        assertEquals(listOf(S.ITEM_BID_BELOW_RESERVE, S.ITEM_BID), won.map { it.item?.id })
    }

    @Test
    fun enterRafflesByQuantityOfferAndReferralCode() {
        host.login(S.BOB_EMAIL, S.BOB_PASSWORD)
        val free = "${S.ITEM_RAFFLE_FREE}"
        // The free raffle refuses an entry without a referral code.
        assertEquals("Referral code can't be blank", host.apiError { m.joinRaffle(free, "0", "1", null, null, false, it) })
        host.ok<Any?> { m.joinRaffle(free, "0", "1", null, "FRIEND-1", false, it) }
        // The free entry gives Bob one ticket.
        assertEquals(1, (detail(S.ITEM_RAFFLE_FREE, "6") as IGIRaffleItem).userTickets)

        val raffle = "${S.ITEM_RAFFLE}"
        host.ok<Any?> { m.joinRaffle(raffle, "5", "2", null, null, false, it) }
        // Offer 1 is three tickets for 12.00.
        host.ok<Any?> { m.joinRaffle(raffle, "12", "1", "1", null, false, it) }
        // Two tickets from the first entry plus three from offer 1 gives 5.
        assertEquals(5, (detail(S.ITEM_RAFFLE, "6") as IGIRaffleItem).userTickets)
    }

    @Test
    fun buyingLowersTheQuantityAndMakesARequest() {
        val jersey = "${S.ITEM_BUY}"
        // Buying without a login is refused.
        assertEquals("You need to sign in first", host.apiError { m.buyItem(jersey, null, false, it) })
        host.login(S.BOB_EMAIL, S.BOB_PASSWORD)
        // The reply is the new request's id, compared below with the first bought request.
        val requestId: String? = host.ok { m.buyItem(jersey, "2", false, it) }

        // The test expects 4 left in stock after the purchase.
        assertEquals(4, (detail(S.ITEM_BUY, "1") as IGIBuyItem).quantity)
        val bought = host.ok<IGIPagedResult<IGIRequestItem>> { m.getMyBuyItems(1, 20, it) }.items.first()
        // The request records the chosen size option as Size L.
        assertEquals(Triple(requestId, S.ITEM_BUY, "Size L"), Triple(bought.id, bought.item?.id, bought.selectedSizeOption))
    }

    @Test
    fun claimADiscountOnceAndAUtility() {
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        host.ok<Any?> { m.claimDiscount("${S.ITEM_DISCOUNT}", it) }
        // A second claim of the same discount is refused.
        assertEquals("You have already claimed this discount", host.apiError { m.claimDiscount("${S.ITEM_DISCOUNT}", it) })

        host.ok<Any?> { m.claimUtility("${S.ITEM_TRADABLE}", S.SKU_TRADABLE, it) }
        val mine = host.ok<IGIPagedResult<IGIRequestItem>> { m.getAllMyItems(1, 20, it) }.items
        assertTrue(mine.single { it.item?.id == S.ITEM_TRADABLE }.claimed)
        // The refused second claim adds no request, so the discount appears once.
        assertEquals(1, mine.count { it.item?.id == S.ITEM_DISCOUNT })
    }
}
