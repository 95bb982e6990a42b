package com.evrivia.sdk.ui

import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIUser
import com.evrivia.sdk.data.model.IGIUserCreditBalance
import com.evrivia.sdk.support.ComposeScreen
import com.evrivia.sdk.support.IGIHostRule
import com.evrivia.sdk.ui.accountHistory.AccountHistoryViewModel
import com.evrivia.sdk.ui.currentActivity.CurrentActivityViewModel
import com.evrivia.stubs.IGIStandInServer as S
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Current and History tabs, the reclaim sheet, receipts, support tickets and the shipping form through
 * IGIMainActivity against the stand-ins, signed in as Alice (History as Carol).
 */
@RunWith(RobolectricTestRunner::class)
class AccountScreensJobsTest {
    /**
     * Rebuilt for every test, so the sign-in, seeded bids and server state never carry over
     * between tests.
     */
    @get:Rule
    val host = IGIHostRule()
    /**
     * Finds nodes by their text; it holds no state, and all activity launching goes through
     * ComposeScreen.launch().
     */
    private val screen = ComposeScreen()

    /**
     * Runs before every test; the History test then signs in again as Carol, replacing Alice.
     */
    @Before
    fun signIn() {
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
    }

    @Test
    fun theCurrentTabShowsLiveBidsAndTheWishlist() {
        // host.ok passes the callback `it` into the manager call and waits for its result; 110 is
        // the minimum bid ItemJobsTest shows for this item, so Alice becomes the top bidder and
        // the tab shows "Winning".
        host.ok<Any?> { host.manager.bidOnItem("${S.ITEM_BID}", "110", false, it) }
        host.ok<Any?> { host.manager.addToWishList("${S.ITEM_BUY}", it) }
        ComposeScreen.launch()
        screen.click("Current")
        screen.waitFor("Game Ball")
        screen.waitFor("Winning")
        screen.click("Wishlist")
        screen.waitFor("Signed Jersey")
    }

    @Test
    fun aFetchRunningAtLogOutLeavesTheListsEmpty() {
        host.ok<Any?> { host.manager.bidOnItem("${S.ITEM_BID}", "110", false, it) }
        // Creating both view models starts their fetches for Alice, and the log-out on the next
        // line races those replies.
        val current = host.viewModel(CurrentActivityViewModel::class.java)
        val history = host.viewModel(AccountHistoryViewModel::class.java)
        // Both start fetching for Alice, who logs out before the replies arrive.
        host.manager.logOut()
        // Gives the late replies time to land; the asserts then prove they were dropped rather
        // than written into state for a signed-out user.
        screen.settle(1_000)
        assertTrue(current.uiState.value.liveBids.isEmpty())
        assertFalse(current.uiState.value.hasLoadedData)
        assertTrue(history.uiState.value.purchases.isEmpty())
        assertFalse(history.uiState.value.hasLoadedData)
    }

    @Test
    fun historyListsPurchasesSalesAndActionsAndOpensTheReclaimSheet() {
        // Carol's seeded buy-now failed to charge: she has no card on file.
        host.login(S.CAROL_EMAIL, S.CAROL_PASSWORD)
        ComposeScreen.launch()
        screen.click("History")
        screen.waitFor("Meet & Greet")
        screen.waitFor("Payment failed")
        screen.click("Locker Name Plate")
        screen.waitFor("Amount paid: $69.80")
        // The Stripe stand-in selects nothing: the sheet asks for a payment method, Reclaim stays off.
        screen.waitFor("Add payment method")
        // Clicking a disabled node throws, and runCatching captures the message; the text is
        // compared exactly, so rewording that exception in ComposeScreen breaks this line.
        assertEquals("\"Reclaim\" is disabled", runCatching { screen.click("Reclaim") }.exceptionOrNull()?.message)
        screen.click("Cancel")
        screen.click("Sales")
        screen.waitFor("No sales yet.")
        screen.click("Actions")
        // Passes only once the empty-state text is gone and more than ten texts are on screen,
        // which counts as at least one action row being rendered.
        screen.waitUntil("an account action") { !screen.shows("No account activity yet.") && screen.texts().size > 10 }
    }

    @Test
    fun aMysteryBoxReceiptRevealsThenRedeemsForCredit() {
        // Buys the mystery box through the manager before launch, so History opens with a pending
        // mystery purchase to reveal.
        host.ok<String?> { host.manager.buyItem("${S.ITEM_MYSTERY_BOX}", null, false, it) }
        ComposeScreen.launch()
        screen.click("History")
        screen.waitFor("Mystery pending")
        screen.click("Instant Mystery Pack")
        screen.click("Reveal mystery item")
        screen.waitFor("Mystery Revealed")
        screen.click("OK")
        screen.waitFor("Ship mystery item")
        screen.click("Redeem for credit")
        screen.click("Confirm")
        screen.waitFor("Redeemed for Credit")
        screen.click("OK")
        // History keeps its rows until reloaded; switching tabs reloads them.
        screen.click("Sales")
        screen.click("Purchases")
        screen.waitFor("Redeemed for credit")
        // Checks the redemption on the server as well as in the UI: the credit balance read back
        // after redeeming must be 25.0.
        assertEquals(25.0, host.ok<IGIUserCreditBalance> { host.manager.getUserCreditBalance(it) }.balance)
    }

    @Test
    fun aReceiptListsTheItemForSaleThenOpensASupportTicket() {
        ComposeScreen.launch()
        screen.click("History")
        screen.click("Game-Worn Cleats")
        screen.click("Sell item")
        // A price that is not a number is ignored: the sheet stays open.
        screen.type("Price", "abc")
        screen.click("List for sale")
        // The button label is still on screen, which shows the sheet did not close after the bad
        // price.
        screen.waitFor("List for sale")
        screen.type("Price", "45")
        screen.click("List for sale")
        screen.click("Confirm")
        screen.waitFor("Item Listed")
        // Reads page 1 with 50 items per page from the marketplace, so the listing is checked on
        // the server and not only in the "Item Listed" dialog.
        val listed: List<IGIItem> = host.ok { host.manager.getMarketplaceItemsWithCallback(1, 50, it) }
        assertTrue(listed.any { it.title == "Game-Worn Cleats" })
        screen.click("OK")

        screen.click("Contact support")
        // Submitting with no issue type chosen raises the validation message instead of sending a
        // ticket; Close dismisses it.
        screen.click("Submit")
        screen.waitFor("Please select an issue type.")
        screen.click("Close")
        screen.click("Select an issue type")
        screen.click("Tech Support")
        screen.type("Describe the problem", "The box arrived empty")
        screen.click("Submit")
        screen.click("Yes")
        screen.waitFor("Ticket Submitted")
        // Matches on the ticket's string form, so the check depends only on the description text
        // being stored somewhere in it.
        assertTrue(host.server.supportTickets().toString().contains("The box arrived empty"))
    }

    @Test
    fun theShippingFormChecksRequiredFieldsThenSavesTheAddress() {
        ComposeScreen.launch()
        screen.click("Buy Now Specials")
        screen.click("Signed Jersey")
        screen.click("Buy Now")
        screen.click("Edit Shipping Address")
        // Typing an empty string clears the prefilled line, which is what makes Save raise the
        // required-fields alert.
        screen.type("Address Line 1", "")
        screen.click("Save Address")
        screen.waitFor("Please fill in all required fields.")
        screen.click("OK")
        screen.type("Address Line 1", "5 New Street")
        screen.click("Save Address")
        screen.waitFor("Confirm Address")
        screen.click("Submit")
        screen.waitFor("Confirm Purchase")
        // The profile is fetched again after Submit, so the assert proves the address reached the
        // server.
        val profile: IGIUser = host.ok { host.manager.getUserProfile(it) }
        assertEquals("5 New Street", profile.shippingAddress?.line1)
    }
}
