/*
 * Covers buyer cards, Stripe keys and setup intents, credit, seller onboarding and the resale
 * marketplace against the per-test server. Callback methods run through host.ok and host.apiError,
 * which idle the main looper until the callback answers. The calls on m.sdk have no callback form,
 * so they run inside runBlocking and either return a result or throw. Each test logs in first
 * because the rule resets the SDK, and it switches users to act as buyer or seller.
 */
package com.evrivia.sdk.jobs

import com.evrivia.sdk.IGIManager
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIPagedResult
import com.evrivia.sdk.data.model.IGIRequestItem
import com.evrivia.sdk.data.model.IGIStripeEmbeddedOnboarding
import com.evrivia.sdk.data.model.IGIStripeEphemeralKey
import com.evrivia.sdk.data.model.IGIStripeSellerStatus
import com.evrivia.sdk.data.model.IGIStripeSetupIntent
import com.evrivia.sdk.data.model.IGIUserCreditBalance
import com.evrivia.sdk.stripe.SetDefaultCardResult
import com.evrivia.sdk.support.IGIHostRule
import com.evrivia.stubs.IGIStandInServer as S
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Buyer payments, seller onboarding, the resale marketplace. */
@RunWith(RobolectricTestRunner::class)
class PaymentsJobsTest {
    @get:Rule
    val host = IGIHostRule()
    private val m get() = host.manager

    @Test
    fun cardsKeysSetupIntentAndCredit() {
        // Without a login the card call is refused with the server's sign-in message.
        assertEquals("You need to sign in first", host.apiError { m.addStripeCard("pm_card_mastercard", it) })
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        host.ok<Any?> { m.addStripeCard("pm_card_mastercard", it) }
        // Default card has no callback method; a host reaches it through sdk.
        assertEquals(SetDefaultCardResult.Updated, runBlocking { m.sdk.setDefaultStripeCard("pm_card_mastercard") })
        assertEquals(SetDefaultCardResult.NotInLocalDb, runBlocking { m.sdk.setDefaultStripeCard("pm_card_amex") })

        // The ephemeral key uses the manager's default Stripe API version, and its customer id is
        // built from Alice's user id.
        val key: IGIStripeEphemeralKey = host.ok { m.createStripeEphemeralKey(IGIManager.DEFAULT_STRIPE_API_VERSION, it) }
        assertEquals("cus_${S.ALICE_ID}", key.stripeCustomerId)
        assertTrue(key.secret!!.startsWith("ek_test_"))
        assertEquals("cus_${S.ALICE_ID}", host.ok<IGIStripeSetupIntent> { m.createStripeSetupIntent(it) }.customerId)
        // The server gives Alice a credit balance of 10.0.
        assertEquals(10.0, host.ok<IGIUserCreditBalance> { m.getUserCreditBalance(it) }.balance)
    }

    @Test
    fun sellerStatusOnboardingAndEmbeddedLink() {
        host.login(S.BOB_EMAIL, S.BOB_PASSWORD)
        // Bob starts with seller requirements still outstanding.
        assertTrue(host.ok<IGIStripeSellerStatus> { m.getStripeSellerStatus(it) }.hasRequirements)

        // Both attempts send the same details except the SSN digits, so the refusal can come only
        // from that field.
        fun onboard(ssnLast4: String) = runBlocking {
            m.sdk.stripeSellerOnboarding(
                "Bob", "Brown", "1 Main St", "Boston", "MA", "02108", "US", "1990-01-01", "+16175550100",
                ssnLast4, "110000000", "000123456789",
            )
        }
        // The cast fails the test if the call throws another error type or throws nothing.
        val refused = runCatching { onboard("12") }.exceptionOrNull() as IGISdkError.Api
        assertEquals("Ssn last 4 must be 4 digits", refused.errors.first())
        // Completion shows both in the onboarding reply and in a later status read.
        assertTrue(onboard("1234").stripeOnboardingComplete)
        assertTrue(host.ok<IGIStripeSellerStatus> { m.getStripeSellerStatus(it) }.onboardingComplete)

        val link = host.ok<IGIStripeEmbeddedOnboarding> { m.stripeEmbeddedSellerOnboardingURL("https://host.example/back", it) }
        // The return URL appears percent-encoded at the end of the account link, as its last query
        // parameter.
        assertTrue(link.raw["account_link_url"].toString().endsWith("return_url=https%3A%2F%2Fhost.example%2Fback"))
    }

    @Test
    fun marketplaceListsOwnershipOfferAndReclaim() {
        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        // Titles from page 1 at 20 per page.
        fun listings() = host.ok<List<IGIItem>> { m.getMarketplaceItemsWithCallback(1, 20, it) }.map { it.title }
        // Bob's seeded listing.
        assertEquals(listOf("Digital Card #3"), listings())
        assertEquals(listOf(S.ITEM_DIGITAL), host.ok<List<IGIItem>> { m.getDigitalCollectiblesWithCallback(1, 20, it) }.map { it.id })
        assertEquals(listOf(S.ITEM_DIGITAL), host.ok<List<IGIRequestItem>> { m.getMyDigitalItemsWithCallback(it) }.map { it.item?.id })
        // Ownership is checked by SKU; a SKU Alice does not hold gives false.
        assertTrue(host.ok { m.isOwnerOfDigitalAssetWithSkuId(S.SKU_DIGITAL, it) })
        assertFalse(host.ok { m.isOwnerOfDigitalAssetWithSkuId("SKU-101", it) })

        val item = "${S.ITEM_DIGITAL}"
        // Closing time one day ahead: 86,400,000 ms is 24 × 3600 × 1000.
        val closes = Date(System.currentTimeMillis() + 86_400_000)
        // A zero price is refused before any listing is made.
        assertEquals("Price must be greater than 0", host.apiError { m.offerItemForTrade(item, "Buy Only", S.SKU_DIGITAL, "0", null, closes, it) })
        host.ok<Any?> { m.offerItemForTrade(item, "Buy Only", S.SKU_DIGITAL, "45.00", null, closes, it) }
        // Bob's listing plus Alice's new one.
        assertEquals(2, listings().size)

        // Carol's seeded buy-now failed to charge (no card on file); a reclaim pays with a token.
        host.login(S.CAROL_EMAIL, S.CAROL_PASSWORD)
        // single() fails the test unless Carol has exactly one bid item.
        fun status() = host.ok<IGIPagedResult<IGIRequestItem>> { m.getMyBidItems(1, 20, it) }.items.single().status
        assertEquals("payment_failed", status())
        // Reclaiming with a card token moves the status from payment_failed to paid.
        host.ok<Any?> { m.reclaimEventItem("${S.ITEM_BID_PAYMENT_FAILED}", "tok_visa", it) }
        assertEquals("paid", status())
    }
}
