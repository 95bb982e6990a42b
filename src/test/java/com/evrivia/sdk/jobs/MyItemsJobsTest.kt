/*
 * Drives IGIManager's wishlist, owned-item, sales and shipping calls against the fresh
 * IGIStandInServer that IGIHostRule starts for each test. Each call goes through host.ok, which
 * idles the main looper until the callback answers and fails the test on an error, or through
 * host.apiError, which expects an IGISdkError.Api and returns its first message. IGIHostRule
 * resets the SDK per test, so every networked test logs in first. The request-DTO test makes no
 * calls and works only on the SDK container's Moshi adapter.
 */
package com.evrivia.sdk.jobs

import com.evrivia.sdk.data.dto.IGIRequestItemDto
import com.evrivia.sdk.data.model.IGIAddress
import com.evrivia.sdk.data.model.IGIAddressSuggestion
import com.evrivia.sdk.data.model.IGICityAndState
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIPagedResult
import com.evrivia.sdk.data.model.IGIRequestItem
import com.evrivia.sdk.data.model.IGIUser
import com.evrivia.sdk.internal.IGISdkContainer
import com.evrivia.sdk.support.IGIHostRule
import com.evrivia.stubs.IGIStandInServer as S
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Wishlist, a user's items and activity, shipping address. */
@RunWith(RobolectricTestRunner::class)
class MyItemsJobsTest {
    @get:Rule
    val host = IGIHostRule()
    /**
     * Read on each use, because the rule clears and re-creates IGIManager's singleton in before(),
     * which runs after this test object is built.
     */
    private val m get() = host.manager

    /**
     * Ids in the order the server lists them; the assertions below expect the order in which items
     * were added.
     */
    private fun wishlist() = host.ok<List<IGIItem>> { m.getWishListItems(it) }.map { it.id }

    @Test
    fun wishlistAddRemoveAndList() {
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        // An unknown item id is refused with the server's message, and the wishlist stays empty.
        assertEquals("Event item 999 not found", host.apiError { m.addToWishList("999", it) })
        host.ok<Any?> { m.addToWishList("${S.ITEM_BUY}", it) }
        host.ok<Any?> { m.addToWishList("${S.ITEM_BID}", it) }
        assertEquals(listOf(S.ITEM_BUY, S.ITEM_BID), wishlist())
        host.ok<Any?> { m.removeFromWishList("${S.ITEM_BUY}", it) }
        assertEquals(listOf(S.ITEM_BID), wishlist())
    }

    @Test
    fun aRequestsNullFieldsReadAndWriteAsNull() {
        // Uses the same Moshi instance the SDK parses with, so the null handling checked here is
        // the one production code gets.
        val adapter = IGISdkContainer.get(RuntimeEnvironment.getApplication()).moshi.adapter(IGIRequestItemDto::class.java)
        val request = adapter.fromJson("""{"id":"9","is_claimed":null,"current_price":null,"created_at":null}""")!!
        assertEquals(listOf(null, null, null), listOf(request.isClaimed, request.currentPrice, request.createdAtEpochSeconds))
        // Writing back leaves the null fields out rather than writing them as null, so only the id
        // remains.
        assertEquals("""{"id":"9"}""", adapter.toJson(request))
    }

    @Test
    fun requestsBidsRedeemHistoryOffersAndSales() {
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        // Page 1 with one item per page: the single entry is the tradable item, and nextPage 2
        // shows that Alice holds more than one request.
        val firstPage = host.ok<IGIPagedResult<IGIRequestItem>> { m.getAllMyItems(1, 1, it) }
        assertEquals(S.ITEM_TRADABLE to 2, firstPage.items.single().item?.id to firstPage.pagination?.nextPage)
        host.ok<Any?> { m.bidOnItem("${S.ITEM_BID}", "110", false, it) }
        // The new bid makes the item show up among Alice's bid items.
        assertTrue(S.ITEM_BID in host.ok<List<IGIItem>> { m.getAllMyBidItems(it) }.map { it.id })

        // Redemption takes the request's own id, not the item id; the history entry below names
        // this item Game-Worn Cleats.
        val cleats = firstPage.items.single().id
        host.ok<Any?> { m.redeemRequestItem(cleats, it) }
        // A second redemption of the same request is refused.
        assertEquals("This item has already been redeemed", host.apiError { m.redeemRequestItem(cleats, it) })
        val history = host.ok<List<Map<String, Any?>>> { m.getAccountHistory(it) }
        // The test expects the redemption as the first history entry.
        assertEquals("Redeemed Game-Worn Cleats", history.first()["content"])

        // Bob's seeded listing of his Digital Card #3 sells to Alice.
        host.login(S.BOB_EMAIL, S.BOB_PASSWORD)
        // single() fails the test unless Bob has exactly one offer.
        val listing = host.ok<List<IGIItem>> { m.getUserOffers(it) }.single()
        assertEquals("Digital Card #3", listing.title)
        // Logging in again swaps the manager's session, so the purchase is made as Alice.
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        host.ok<Any?> { m.buyItem("${listing.id}", null, false, it) }
        host.login(S.BOB_EMAIL, S.BOB_PASSWORD)
        // Bob's only sale, flagged as a resale, is of the digital item.
        val sale = host.ok<List<IGIRequestItem>> { m.getMySales(it) }.single()
        assertTrue(sale.resold)
        assertEquals(S.ITEM_DIGITAL, sale.item?.id)
    }

    @Test
    fun shippingAddressPostalCodeAndSuggestions() {
        host.login(S.BOB_EMAIL, S.BOB_PASSWORD)
        // An unknown postal code comes back as an API error, not as an empty result.
        assertEquals("Unknown postal code 00000", host.apiError { m.getCityAndState("00000", it) })
        assertEquals(IGICityAndState("New York", "NY"), host.ok { m.getCityAndState(S.POSTAL_CODE, it) })

        val address = IGIAddress("1 Main St", null, "Boston", "MA", "02108", "US")
        // The reply is the updated user, whose shipping address equals what was sent, including
        // the null second line.
        assertEquals(address, host.ok<IGIUser> { m.updateUserShippingAddress(address, it) }.shippingAddress)
        // The manager also keeps the address and returns it without a callback.
        assertEquals(address, m.currentUserShippingAddress())
        val found = host.ok<List<IGIAddressSuggestion>> { m.getAddressSuggestions("Main St San Francisco", it) }
        // One suggestion is expected; both its postal code and its latitude are compared.
        assertEquals(listOf("94105" to 37.79217), found.map { it.postalCode to it.latitude })
    }
}
