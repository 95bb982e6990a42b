/*
 * Checks the browse calls of host.manager against the test server's seeded events and items,
 * comparing ids and a few fields. The ids helper runs any call that returns a list of items and
 * keeps only their ids, in order. Because of that, each assertion also checks the order the server
 * sends.
 */
package com.evrivia.sdk.jobs

import com.evrivia.sdk.IGIManagerCallback
import com.evrivia.sdk.data.model.IGIBidItem
import com.evrivia.sdk.data.model.IGIEvent
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.support.IGIHostRule
import com.evrivia.stubs.IGIStandInServer as S
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Browsing events, items and giveaways; the paging the item lists rest on. */
@RunWith(RobolectricTestRunner::class)
class BrowseJobsTest {
    @get:Rule
    val host = IGIHostRule()
    private val m get() = host.manager

    private fun ids(start: (IGIManagerCallback) -> Unit) = host.ok<List<IGIItem>>(start).map { it.id }

    @Test
    fun eventsItemsDetailFiltersSearchPartnersQuestsAndWatchers() {
        // With false the call returns two events; with true it returns three. Only the count is
        // checked in the second call.
        assertEquals(listOf(S.EVENT_OPEN, S.EVENT_OPEN_OFFSITE), host.ok<List<IGIEvent>> { m.getAllEvents(null, false, it) }.map { it.id })
        assertEquals(3, host.ok<List<IGIEvent>> { m.getAllEvents(null, true, it) }.size)
        assertEquals(listOf(S.ITEM_BID), ids { m.getItemsForEvent("${S.EVENT_OPEN}", "2", 1, 20, it) })

        // The cast to IGIBidItem fails the test if getItemDetail returns a different IGIItem
        // subtype.
        val ball = host.ok<IGIItem> { m.getItemDetail("${S.ITEM_BID}", "2", it) } as IGIBidItem
        assertEquals("Game Ball" to 105.0, ball.title to ball.currentBid?.price)
        // An unknown id returns the server's not-found message as an API error.
        assertEquals("Event item 999 not found", host.apiError { m.getItemDetail("999", "1", it) })

        // The filters come back as an untyped map, so each list is read by its key.
        val filters: Map<String, Any?> = host.ok { m.getEventFilters("${S.EVENT_OPEN}", it) }
        assertEquals(listOf("J. Smith", "M. Diaz"), filters["players"])
        assertEquals(listOf(S.ITEM_BUY), ids { m.globalSearchItems("jersey", 1, 20, false, it) })
        assertEquals(listOf(S.ITEM_DIGITAL, S.ITEM_TRADABLE), ids { m.getPartnerItems("Card Co", 1, 20, null, null, null, it) })
        assertEquals(listOf(S.ITEM_GIFT), ids { m.getQuestItems(it) })
        // updateWatchCount returns the new count, which is 1 after the first watch.
        assertEquals(1, host.ok<Int?> { m.updateWatchCount("${S.ITEM_BUY}", it) })
    }

    @Test
    fun liveAndWonGiveaways() {
        // Live giveaways and won giveaways are separate lists with no item in common.
        assertEquals(listOf(S.ITEM_RAFFLE, S.ITEM_RAFFLE_FREE), ids { m.getLiveGiveawayItems(1, 20, it) })
        assertEquals(listOf(S.ITEM_RAFFLE_WON), ids { m.getWonGiveawayItems(1, 20, it) })
    }
}
