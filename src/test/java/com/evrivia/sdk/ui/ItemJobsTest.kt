package com.evrivia.sdk.ui

import com.evrivia.sdk.data.model.IGIBid
import com.evrivia.sdk.support.ComposeScreen
import com.evrivia.sdk.support.IGIHostRule
import com.evrivia.stubs.IGIStandInServer as S
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Item detail and an item's transaction history through IGIMainActivity against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class ItemJobsTest {
    @get:Rule
    val host = IGIHostRule()
    private val screen = ComposeScreen()

    @Test
    fun aBidFromItemDetailSignsInFirstThenRaisesTheCurrentBid() {
        ComposeScreen.launch()
        screen.click("Season Opener")
        screen.click("Game Ball")
        // Bidding needs a user: the sign-in sheet comes first.
        screen.click("Place Bid")
        screen.type("E-mail", S.ALICE_EMAIL)
        screen.type("Password", S.ALICE_PASSWORD)
        screen.click("Log In")
        // Waits for both the user and the sheet's dismissal ("Forgot password?" gone) before
        // pressing Place Bid again, so the second press opens the bid sheet.
        screen.waitUntil("the signed-in user") { host.manager.currentUser != null && !screen.shows("Forgot password?") }

        screen.click("Place Bid")
        screen.waitFor("Minimum bid: $110")
        // One press of "+" moves the amount from 110 to 115, so this item's step is 5.
        screen.click("+")
        screen.waitFor("Amount: $115")
        screen.click("Confirm")
        screen.waitFor("Bid Placed")

        val bids: List<IGIBid> = host.ok { host.manager.getBids("${S.ITEM_BID}", null, it) }
        // The highest-priced bid must be Alice's 115; comparing a pair checks price and user in
        // one assert.
        val top = bids.maxBy { it.price }
        assertEquals(115.0 to S.ALICE_ID, top.price to top.userId)
        screen.click("OK")
        screen.waitFor("$115")
    }

    @Test
    fun aBuyNowWithoutACardOnFileShowsPaymentFailed() {
        // Carol is signed in because she has no card on file, which is what makes the buy-now
        // charge fail.
        host.login(S.CAROL_EMAIL, S.CAROL_PASSWORD)
        ComposeScreen.launch()
        screen.click("Season Opener")
        screen.click("Game Ball")
        screen.click("Buy Now for $300")
        screen.waitFor("Confirm Buy Now")
        screen.click("Confirm")
        screen.waitFor("Your payment failed. Please update your payment method.")
    }

    @Test
    fun anItemsTransactionHistoryListsItsSales() {
        ComposeScreen.launch()
        screen.click("Search")
        screen.type("Search items", "Digital Card")
        screen.click("Digital Card #3")
        // Opened from search, so the flow does not depend on which collection lists the card.
        screen.click("Transaction History")
        screen.waitFor("Owner:")
        screen.waitFor("Price: $40")
    }
}
