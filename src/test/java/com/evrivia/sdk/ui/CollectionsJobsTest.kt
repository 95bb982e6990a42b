package com.evrivia.sdk.ui

import com.evrivia.sdk.support.ComposeScreen
import com.evrivia.sdk.support.IGIHostRule
import com.evrivia.stubs.IGIStandInServer as S
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** U2–U5 through IGIMainActivity against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class CollectionsJobsTest {
    @get:Rule
    val host = IGIHostRule()
    private val screen = ComposeScreen()

    @Test
    fun u2_anEventsItemsFollowTheBackendLive() {
        ComposeScreen.launch()
        screen.click("Season Opener")
        screen.waitFor("Game Ball")
        assertTrue(host.server.awaitSubscribers(S.eventChannel(S.EVENT_OPEN), 1, 10_000))

        val id = host.server.addItem(S.EVENT_OPEN, """{"item_type":"Buy Only","title":"Pennant","price":9.5,"quantity":3}""")
        screen.waitFor("Pennant")
        host.server.removeItem(id)
        screen.waitUntil("Pennant to go") { !screen.shows("Pennant") }

        screen.click("Back")
        screen.click("Buy Now Specials")
        screen.waitFor("Signed Jersey")
    }

    @Test
    fun u3_searchFindsAnItemAndOpensIt() {
        ComposeScreen.launch()
        screen.click("Search")
        screen.type("Search items", "zzz-no-such-item")
        screen.waitFor("No results")
        screen.type("Search items", "Game Ball")
        screen.click("Game Ball")
        screen.waitFor("Place Bid")
    }

    @Test
    fun u4_giveawaysShowLiveAndWonRaffles() {
        ComposeScreen.launch()
        screen.click("Giveaways")
        screen.waitFor("Meet & Greet")
        assertFalse(screen.shows("Signed Helmet Raffle"))
        screen.click("Winner Selected")
        screen.waitFor("Signed Helmet Raffle")
    }

    @Test
    fun u5_redeemPointsShowsTheBalanceAndPointsItems() {
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        ComposeScreen.launch()
        screen.click("Points Rewards")
        screen.waitFor("Your points: 1,200")
        screen.waitFor("Team Scarf (points)")
    }
}
