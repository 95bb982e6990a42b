package com.evrivia.sdk.ui

import android.os.Bundle
import com.evrivia.sdk.data.model.IGIUser
import com.evrivia.sdk.support.ComposeScreen
import com.evrivia.sdk.support.IGIHostRule
import com.evrivia.sdk.ui.mainTabs.IGIMainActivity
import com.evrivia.sdk.ui.tradablePortfolio.TradablePortfolioViewModel
import com.evrivia.stubs.IGIStandInServer as S
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The tabs, a push, the sign-in sheet, Settings, More, the leaderboard and the tradable portfolio
 * through IGIMainActivity against the stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {
    @get:Rule
    val host = IGIHostRule()
    private val screen = ComposeScreen()

    @Test
    fun theScreenOpensOnTheTabsAndAPushOpensItsItem() {
        // An unknown push type is ignored: the screen opens on the Collections tab.
        val activity = ComposeScreen.launch(mapOf("type" to "promo", "event_item_id" to "${S.ITEM_BID}"))
        screen.waitFor("Season Opener")
        // The tab label doubles as the failure message, so a missing tab is named in the error.
        listOf("Collections", "Current", "History", "Settings", "More").forEach { assertTrue(it, screen.shows(it)) }

        // Delivers an "out_bid" push to the running activity, a type it acts on, so it opens the
        // item detail.
        activity.newIntent(
            android.content.Intent().putExtra("type", "out_bid").putExtra("event_item_id", "${S.ITEM_BID}")
                .putExtra("item_type", "Bid Only"),
        )
        screen.waitFor("Game Ball")
        screen.waitFor("Place Bid")
        // Recreated from its saved state (after a rotation, say), the screen doesn't take the same
        // push again.
        val saved = Bundle()
        // Saves state into the bundle, then runs pause, stop and destroy in lifecycle order before
        // a fresh activity is built with the same intent and that bundle.
        activity.saveInstanceState(saved).pause().stop().destroy()
        Robolectric.buildActivity(IGIMainActivity::class.java, activity.get().intent).setup(saved)
        // Null means the recreated activity did not queue the push from its intent a second time.
        assertNull(host.manager.sdk.pendingPushNotification.value)
    }

    @Test
    fun theSignInSheetChecksTheFormThenSignsIn() {
        ComposeScreen.launch()
        screen.click("Settings")
        screen.click("Log In or Sign Up")
        screen.type("E-mail", S.ALICE_EMAIL)
        screen.click("Log In")
        // Submitting with only the e-mail set raises the password message and stays on the sheet.
        screen.waitFor("Please enter your password.")
        screen.type("Password", S.ALICE_PASSWORD)
        screen.click("Log In")
        screen.waitFor("Log Out")
        assertEquals(S.ALICE_EMAIL, host.manager.currentUser?.email)
    }

    @Test
    fun settingsTurnsPushOffAfterConfirmingAndLogsOut() {
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        ComposeScreen.launch()
        screen.click("Settings")
        screen.waitFor("Push Notifications")
        screen.click("Push Notifications")
        // Cancelling the confirmation keeps push on.
        screen.click("Cancel")
        assertTrue(profile().pushNotificationsEnabled)
        screen.click("Push Notifications")
        screen.click("Turn Off")
        // Waits for the setting to reach the server, since turning push off is applied
        // asynchronously.
        host.eventually { !profile().pushNotificationsEnabled }

        screen.click("Log Out")
        screen.click("Yes, Log Out")
        screen.waitFor("Log In or Sign Up")
        // Proves the log-out cleared the stored session, not just the signed-in UI.
        assertFalse(host.manager.canLogin())
    }

    /**
     * Fetches the profile from the server on every call, so each assert sees the server's current
     * value.
     */
    private fun profile(): IGIUser = host.ok { host.manager.getUserProfile(it) }

    @Test
    fun moreOpensTheLeaderboard() {
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        ComposeScreen.launch()
        screen.click("More")
        screen.waitFor("Points: 1,200")
        screen.click("Leaderboard")
        screen.waitFor("1200 pts")
        screen.click("Back")
        // "Verify Authenticity" is only checked as a marker that Back returned to the More screen.
        screen.waitFor("Verify Authenticity")
    }

    @Test
    fun theTradablePortfolioOpensAReceipt() {
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        ComposeScreen.launch()
        screen.click("More")
        screen.click("Tradable Portfolio")
        screen.click("Digital Card #3")
        screen.waitFor("Receipt")
        screen.waitFor("Sell item")
    }

    @Test
    fun aPortfolioLoadWhileARefreshFailsEndsInTheLoadsOwnResult() {
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        val vm = host.viewModel(TradablePortfolioViewModel::class.java)
        vm.load()
        host.eventually { vm.uiState.value is TradablePortfolioViewModel.UiState.Content }
        host.refreshOfflineThenLoad(vm::refresh, vm::load)
        // As in CollectionsJobsTest, the state must end as Error, the load's own result, and not
        // the failed refresh's.
        host.eventually { vm.uiState.value is TradablePortfolioViewModel.UiState.Error }
    }
}
