package com.evrivia.sdk.ui

import android.os.Looper
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.support.ComposeScreen
import com.evrivia.sdk.support.IGIHostRule
import com.evrivia.sdk.ui.common.timeLeftAsString
import com.evrivia.sdk.ui.events.EventsViewModel
import com.evrivia.sdk.ui.giveaways.GiveawaysViewModel
import com.evrivia.stubs.IGIStandInServer as S
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Collections, search, giveaways and redeem points through IGIMainActivity against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class CollectionsJobsTest {
    @get:Rule
    val host = IGIHostRule()
    private val screen = ComposeScreen()

    @Test
    fun anEventsItemsFollowTheBackendLive() {
        ComposeScreen.launch()
        screen.click("Season Opener")
        screen.waitFor("Game Ball")
        // Waits up to 10 seconds for one subscriber on the event's channel; an item added before
        // the screen subscribes would never reach it.
        assertTrue(host.server.awaitSubscribers(S.eventChannel(S.EVENT_OPEN), 1, 10_000))

        // addItem returns the new item's id, which removeItem needs to push the deletion.
        val id = host.server.addItem(S.EVENT_OPEN, """{"item_type":"Buy Only","title":"Pennant","price":9.5,"quantity":3}""")
        screen.waitFor("Pennant")
        host.server.removeItem(id)
        // Polls until the row disappears, since the removal arrives asynchronously over the live
        // channel.
        screen.waitUntil("Pennant to go") { !screen.shows("Pennant") }

        screen.click("Back")
        screen.click("Buy Now Specials")
        screen.waitFor("Signed Jersey")
    }

    @Test
    fun anEventsLoadWhileARefreshFailsEndsInTheLoadsOwnResult() {
        val vm = host.viewModel(EventsViewModel::class.java)
        vm.load()
        host.eventually { vm.uiState.value is EventsViewModel.UiState.Content }
        // Chains a refresh and a load through the host helper; the test expects the final state to
        // be Error, the result of the load that ran last.
        host.refreshOfflineThenLoad(vm::refresh, vm::load)
        host.eventually { vm.uiState.value is EventsViewModel.UiState.Error }
    }

    @Test
    fun anAuctionClosedWithoutAWinnerIsLabelledClosed() {
        host.server.endAuction(S.ITEM_AUCTION)
        // After endAuction the item detail, fetched fresh, must label the auction "Closed" through
        // timeLeftAsString.
        assertEquals("Closed", host.ok<IGIItem> { host.manager.getItemDetail("${S.ITEM_AUCTION}", "5", it) }.timeLeftAsString())
    }

    @Test
    fun searchFindsAnItemAndOpensIt() {
        ComposeScreen.launch()
        screen.click("Search")
        // A query that matches nothing must show the empty-results text before the real query is
        // tried.
        screen.type("Search items", "zzz-no-such-item")
        screen.waitFor("No results")
        screen.type("Search items", "Game Ball")
        screen.click("Game Ball")
        screen.waitFor("Place Bid")
    }

    @Test
    fun giveawaysShowLiveAndWonRaffles() {
        ComposeScreen.launch()
        screen.click("Giveaways")
        screen.waitFor("Meet & Greet")
        // The won raffle must not appear on the default live tab; it shows only after switching to
        // Winner Selected.
        assertFalse(screen.shows("Signed Helmet Raffle"))
        screen.click("Winner Selected")
        screen.waitFor("Signed Helmet Raffle")
    }

    @Test
    fun aTabChosenWhileAnotherLoadsKeepsItsOwnItems() {
        val vm = host.viewModel(GiveawaysViewModel::class.java)
        vm.load()
        // The live page is back but not yet shown when the user picks the other tab.
        host.awaitQueued()
        vm.onTabSelected(GiveawaysViewModel.Tab.WINNER_SELECTED)
        // Drains the main looper so the queued live page and the tab change both run before
        // selectedTab is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(GiveawaysViewModel.Tab.WINNER_SELECTED, vm.uiState.value.selectedTab)
        host.eventually { vm.uiState.value is GiveawaysViewModel.UiState.Content }
        val won = vm.uiState.value as GiveawaysViewModel.UiState.Content
        // Only the won raffle may be listed, which proves the late live page was not written over
        // the chosen tab.
        assertEquals(listOf("Signed Helmet Raffle"), won.items.map { it.title })
    }

    @Test
    fun redeemPointsShowsTheBalanceAndPointsItems() {
        // The points balance belongs to a user, so this test signs in; the balance is shown with a
        // grouping comma here, while the leaderboard in MainScreenJobsTest shows it without one.
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        ComposeScreen.launch()
        screen.click("Points Rewards")
        screen.waitFor("Your points: 1,200")
        screen.waitFor("Team Scarf (points)")
    }
}
