package com.evrivia.sdk.ui

import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIUser
import com.evrivia.sdk.support.ComposeScreen
import com.evrivia.sdk.support.IGIHostRule
import com.evrivia.stubs.IGIStandInServer as S
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** U8–U12 through IGIMainActivity against the stand-ins, signed in as Alice. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensJobsTest {
    @get:Rule
    val host = IGIHostRule()
    private val screen = ComposeScreen()

    @Before
    fun signIn() {
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
    }

    @Test
    fun u8_theCurrentTabShowsLiveBidsAndTheWishlist() {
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
    fun u9_historyListsPurchasesAndActions() {
        ComposeScreen.launch()
        screen.click("History")
        screen.waitFor("Game-Worn Cleats")
        screen.waitFor("Digital Card #3")
        screen.click("Sales")
        screen.waitFor("No sales yet.")
        screen.click("Actions")
        screen.waitUntil("an account action") { !screen.shows("No account activity yet.") && screen.texts().size > 10 }
    }

    @Test
    fun u10_u11_aReceiptListsTheItemForSaleThenOpensASupportTicket() {
        ComposeScreen.launch()
        screen.click("History")
        screen.click("Game-Worn Cleats")
        screen.click("Sell item")
        // A price that is not a number is ignored: the sheet stays open.
        screen.type("Price", "abc")
        screen.click("List for sale")
        screen.waitFor("List for sale")
        screen.type("Price", "45")
        screen.click("List for sale")
        screen.click("Confirm")
        screen.waitFor("Item Listed")
        val listed: List<IGIItem> = host.ok { host.manager.getMarketplaceItemsWithCallback(1, 50, it) }
        assertTrue(listed.any { it.title == "Game-Worn Cleats" })
        screen.click("OK")

        screen.click("Contact support")
        screen.click("Submit")
        screen.waitFor("Please select an issue type.")
        screen.click("Close")
        screen.click("Select an issue type")
        screen.click("Tech Support")
        screen.type("Describe the problem", "The box arrived empty")
        screen.click("Submit")
        screen.click("Yes")
        screen.waitFor("Ticket Submitted")
        assertTrue(host.server.supportTickets().toString().contains("The box arrived empty"))
    }

    @Test
    fun u12_theShippingFormChecksRequiredFieldsThenSavesTheAddress() {
        ComposeScreen.launch()
        screen.click("Buy Now Specials")
        screen.click("Signed Jersey")
        screen.click("Buy Now")
        screen.click("Edit Shipping Address")
        screen.type("Address Line 1", "")
        screen.click("Save Address")
        screen.waitFor("Please fill in all required fields.")
        screen.click("OK")
        screen.type("Address Line 1", "5 New Street")
        screen.click("Save Address")
        screen.waitFor("Confirm Address")
        screen.click("Submit")
        screen.waitFor("Confirm Purchase")
        val profile: IGIUser = host.ok { host.manager.getUserProfile(it) }
        assertEquals("5 New Street", profile.shippingAddress?.line1)
    }
}
