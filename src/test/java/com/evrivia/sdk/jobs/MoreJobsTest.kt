/*
 * Exercises the remaining host.manager calls against the test server: transactions, mystery boxes,
 * loyalty points, authenticity checks, support requests, ads, the analytics listener and the
 * privacy setting. The buy helper purchases an item and returns the call's string result, which
 * later calls use as the id of what was bought. requestOf finds the request id of an owned item on
 * page 1 of getAllMyItems. Order matters inside each test: a purchase must happen before the
 * history, reveal or points check that reads it back.
 */
package com.evrivia.sdk.jobs

import com.evrivia.sdk.analytics.IGIAnalyticsListener
import com.evrivia.sdk.data.dto.IGITransactionDto
import com.evrivia.sdk.data.model.IGIAdvertisement
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGILeaderboardUser
import com.evrivia.sdk.data.model.IGILoyaltyConfig
import com.evrivia.sdk.data.model.IGILoyaltyPoints
import com.evrivia.sdk.data.model.IGIMysteryComponent
import com.evrivia.sdk.data.model.IGIPagedResult
import com.evrivia.sdk.data.model.IGIRequestItem
import com.evrivia.sdk.data.model.IGITransaction
import com.evrivia.sdk.data.model.IGIUserCreditBalance
import com.evrivia.sdk.internal.IGISdkContainer
import com.evrivia.sdk.privacy.IGIPrivacyStatus
import com.evrivia.sdk.support.IGIHostRule
import com.evrivia.stubs.IGIStandInServer as S
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Transactions, mystery boxes, loyalty, authenticity, support, ads, analytics, privacy. */
@RunWith(RobolectricTestRunner::class)
class MoreJobsTest {
    @get:Rule
    val host = IGIHostRule()
    private val m get() = host.manager

    private fun buy(itemId: Long): String = host.ok { m.buyItem("$itemId", null, false, it) }

    /**
     * first throws NoSuchElementException, failing the test, when the item is not among the first
     * 20 requests.
     */
    private fun requestOf(itemId: Long) =
        host.ok<IGIPagedResult<IGIRequestItem>> { m.getAllMyItems(1, 20, it) }.items.first { it.item?.id == itemId }.id

    @Test
    fun recentTransactionsAndAnItemsHistory() {
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        buy(S.ITEM_BUY)
        // The limit 2 caps the list at two transactions, which come back in the server's order.
        val recent = host.ok<List<IGITransaction>> { m.getRecentTransactionsWithCallback(2, it) }
        assertEquals(listOf("Signed Jersey", "Game-Worn Cleats"), recent.map { it.assetName })
        // Digital Card #3: Bob bought it and listed it, then Alice bought one.
        val card = host.ok<List<IGITransaction>> { m.getTransactionHistoryWithItemId(null, null, S.SKU_DIGITAL, 50L, it) }
        // The full history for the SKU lists both users' purchases and the listing, in the order
        // they happened.
        assertEquals(listOf("purchase", "listing", "purchase"), card.map { it.transactionType })
    }

    @Test
    fun aTransactionsNullNumbersReadAndWriteAsNull() {
        // The adapter comes from the SDK's own Moshi instance, so it uses the same adapters as the
        // network layer.
        val adapter = IGISdkContainer.get(RuntimeEnvironment.getApplication()).moshi.adapter(IGITransactionDto::class.java)
        val sale = adapter.fromJson("""{"transaction_id":"t1","quantity":null,"asset_index":null,"transaction_date":null}""")!!
        assertEquals(listOf(null, null, null), listOf(sale.quantity, sale.assetIndex, sale.transactionDateEpochSeconds))
        // Null fields are left out when writing, so only transaction_id remains in the JSON.
        assertEquals("""{"transaction_id":"t1"}""", adapter.toJson(sale))
    }

    @Test
    fun mysteryBoxComponentsRevealShipAndBuyBack() {
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        val parts = host.ok<List<IGIMysteryComponent>> { m.getMysteryItemComponents("${S.ITEM_MYSTERY_BOX}", it) }
        assertEquals(listOf("Rookie Card", "Autographed Puck", "Game-Used Bat"), parts.map { it.title })

        val shipped = buy(S.ITEM_MYSTERY_BOX)
        val revealed = host.ok<IGIItem?> { m.revealMysteryBox(shipped, it) }
        // The revealed item is chosen by the bought id modulo the number of components. For
        // example, an id of 7 gives 7 % 3 = 1, the second component.
        assertEquals(parts[(shipped.toLong() % 3).toInt()].title, revealed?.title)
        host.ok<Any?> { m.shipMysteryBox(shipped, it) }
        // Once a box is shipping, it can no longer be bought back.
        assertEquals("This mystery box is already shipping", host.apiError { m.buyBackMysteryBox(shipped, it) })

        val soldBack = buy(S.ITEM_MYSTERY_BOX)
        host.ok<Any?> { m.buyBackMysteryBox(soldBack, it) }
        // Buying back the second box credits 25.0 to the user's balance.
        assertEquals(25.0, host.ok<IGIUserCreditBalance> { m.getUserCreditBalance(it) }.balance)
    }

    @Test
    fun pointsConfigPointsItemsNftPointsAndLeaderboard() {
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        // This local function reads the balance fresh from the server on each call.
        fun points() = host.ok<IGILoyaltyPoints?> { m.getUserLoyaltyPoints(it) }?.pointsBalance
        assertEquals(1200.0, points())
        // raw keeps the config's keys exactly as the server sends them.
        assertEquals(250.0, host.ok<IGILoyaltyConfig> { m.getLoyaltyConfig(it) }.raw["non_memebr_nft"])
        assertEquals(listOf(S.ITEM_POINTS), host.ok<List<IGIItem>> { m.getPointsBasedItems(1, 20, it) }.map { it.id })

        buy(S.ITEM_POINTS)
        // The balance drops from 1200 to 700, so the points item cost 500.
        assertEquals(700.0, points())
        assertEquals(listOf("bob", "alice", "carol"), host.ok<List<IGILeaderboardUser>> { m.getLeaderboard(it) }.map { it.userName })
        val cleats = requestOf(S.ITEM_TRADABLE)
        // A tradable request is refused; only a digital one can be redeemed.
        assertEquals("Only digital items can be turned into points", host.apiError { m.redeemNftPoints(cleats, it) })
        host.ok<Any?> { m.redeemNftPoints(requestOf(S.ITEM_DIGITAL), it) }
        // Redeeming the digital request adds 250 points (700 + 250 = 950), the same amount the
        // config entry read earlier.
        assertEquals(950.0, points())
    }

    @Test
    fun verifyAuthenticity() {
        // An unknown certificate code returns the server's error message.
        assertEquals("Invalid certificate code", host.apiError { m.verifyAuthenticity("CERT-000", it) })
        val answer = host.ok<Map<String, Any?>> { m.verifyAuthenticity(S.CERTIFICATE_CODE, it) }
        assertEquals("Signed Jersey", answer["title"])
    }

    @Test
    fun reportAnIssue() {
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        assertEquals("Comment can't be blank", host.apiError { m.reportIssue("event_item", "${S.ITEM_BUY}", "General", "", it) })
        // The server keeps the raw body of each support request, which the next lines search for
        // the expected fields.
        host.ok<Any?> { m.zendeskRequest("${S.ITEM_BUY}", "Arrived torn", null, it) }
        val ticket = host.server.supportTickets().single()
        // The ticket text is the first argument to assertTrue, so a failure prints the body that
        // was checked.
        assertTrue(ticket, listOf("\"source_id\":\"101\"", "\"comment\":\"Arrived torn\"", "\"user_id\":\"u1\"").all { it in ticket })
    }

    @Test
    fun adsInTheirOrder() {
        assertEquals(listOf("ad-1", "ad-2", "ad-3"), host.ok<List<IGIAdvertisement>> { m.getAds(it) }.map { it.id })
    }

    @Test
    fun theHostListenerGetsSdkAndManualEventsWithTheUserId() {
        val events = mutableListOf<Pair<String, Map<*, *>>>()
        // A dynamic Proxy implements IGIAnalyticsListener. It records the name and properties of
        // each trackEvent call and returns null from every call.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IGIAnalyticsListener::class.java)) { _, method, args ->
            if (method.name == "trackEvent") events += args[0] as String to args[1] as Map<*, *>
            null
        } as IGIAnalyticsListener
        m.setAnalyticsListener(listener)

        // Signing in fires the SDK's own login event, which becomes the first recorded entry.
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        m.trackEvent("HostScreenViewed", mapOf("screen" to "home"))
        m.trackEvent("HostShared", mapOf("user_id" to "guest"))
        // SDK events and host events both gain the signed-in user's id. A user_id the host already
        // set is kept, as the "guest" entry shows.
        assertEquals(
            listOf(
                "IGIEventUserLoginWithEmail" to mapOf("user_id" to S.ALICE_ID),
                "HostScreenViewed" to mapOf("screen" to "home", "user_id" to S.ALICE_ID),
                "HostShared" to mapOf("user_id" to "guest"),
            ),
            events,
        )
    }

    @Test
    fun privacyStatusIsKeptAcrossRestarts() {
        // A new install starts at OptOut.
        assertEquals(IGIPrivacyStatus.OptOut, m.privacyStatus)
        m.privacyStatus = IGIPrivacyStatus.OptIn
        // The OptIn value survives a reset and a new initialize, so it is read back from storage.
        host.resetSdk()
        host.initialize()
        assertEquals(IGIPrivacyStatus.OptIn, m.privacyStatus)
    }
}
