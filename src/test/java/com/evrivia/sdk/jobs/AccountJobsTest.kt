/*
 * Drives the account calls of host.manager against the test server through IGIHostRule. ok returns
 * a call's result, apiError returns the server's message text, and fails returns the error thrown.
 * Tests begin from an initialized SDK unless they reset it, and canLogin shows whether a session
 * is stored. Several tests also read host.server to confirm what the server recorded, such as
 * reset requests and device tokens.
 */
package com.evrivia.sdk.jobs

import com.evrivia.sdk.data.model.IGICompanySettings
import com.evrivia.sdk.data.model.IGIUser
import com.evrivia.sdk.support.IGIHostRule
import com.evrivia.stubs.IGIStandInServer as S
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Setting up, signing in and out, the account, push token and messages. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @get:Rule
    val host = IGIHostRule()
    private val m get() = host.manager

    @Test
    fun callsBeforeInitializeFailThenTheCompanyIsServed() {
        host.resetSdk()
        // Before initialize, the call reports an IllegalStateException instead of reaching the
        // server.
        assertTrue(host.fails { m.getCompanySettings(it) } is IllegalStateException)

        host.initialize()
        // A fresh initialize has no stored session, so canLogin stays false until a sign-in.
        assertFalse(m.canLogin())
        val company: IGICompanySettings = host.ok { m.getCompanySettings(it) }
        assertEquals("7" to "Stand-in Sports Club", company.companyId to company.companyName)
        assertEquals("pk_test_standin", company.stripePublishableKey)
    }

    @Test
    fun signUpLogInEveryWayAndLogOut() {
        // A wrong password returns the server's message as an API error.
        assertEquals("Invalid email or password", host.apiError { m.login(S.ALICE_EMAIL, "wrong", it) })

        // Date(0) is the epoch instant, passed as the birth date. The next line shows that signUp
        // leaves the new user signed in.
        val dana: IGIUser = host.ok { m.signUp("Dana", "Dale", Date(0), "dana@example.com", "dana-pass", null, it) }
        assertEquals("dana@example.com" to "Dana", dana.email to dana.firstName)
        assertTrue(m.canLogin())
        m.logOut()
        assertFalse(m.canLogin())
        assertEquals(S.ALICE_EMAIL, host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD).email)
        // Each further sign-in method replaces the previous session. The last one,
        // startUserSession, also sets currentUser, and the check relies on the two users being
        // equal.
        assertEquals(S.ALICE_ID, host.ok<IGIUser> { m.loginWithFirebase(S.ALICE_FIREBASE_TOKEN, it) }.id)
        val carol: IGIUser = host.ok {
            m.loginWithTicketmaster(S.CAROL_TICKETMASTER_ACCOUNT_ID, S.CAROL_TICKETMASTER_CUSTOMER_ID, it)
        }
        assertEquals(S.CAROL_EMAIL, carol.email)
        val eve: IGIUser = host.ok { m.startUserSession("Eve", "Evans", "eve@example.com", Date(0), "+15550101", it) }
        assertEquals("Eve" to "+15550101", eve.firstName to eve.phoneNumber)
        assertEquals(eve, m.currentUser)
    }

    @Test
    fun passwordResetProfileAndAccountDeletion() {
        // A whitespace-only email is rejected with the server's validation message.
        assertEquals("Email can't be blank", host.apiError { m.requestPasswordReset(" ", it) })
        host.ok<Any?> { m.requestPasswordReset(S.ALICE_EMAIL, it) }
        // The server records the reset request for the address, which is how the test confirms the
        // call reached it.
        assertTrue(host.server.passwordResetRequested(S.ALICE_EMAIL))

        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        assertEquals("Adams", host.ok<IGIUser> { m.getUserProfile(it) }.lastName)
        val updated: IGIUser = host.ok { m.updateUserProfile("Alicia", "Adams", Date(0), null, "+15550199", it) }
        assertEquals("Alicia" to "+15550199", updated.firstName to updated.phoneNumber)
        // After deleteAccount the session is gone, and the same credentials no longer sign in.
        host.ok<Any?> { m.deleteAccount(it) }
        assertFalse(m.canLogin())
        assertEquals("Invalid email or password", host.apiError { m.login(S.ALICE_EMAIL, S.ALICE_PASSWORD, it) })
    }

    @Test
    fun deviceTokenAndNotificationPreferences() {
        // When signed out, the call fails with the server's sign-in message instead of reaching
        // the settings.
        assertEquals("You need to sign in first", host.apiError { m.enablePushNotifications(false, it) })

        host.login(S.ALICE_EMAIL, S.ALICE_PASSWORD)
        host.ok<Any?> { m.updateDeviceToken("fcm-token-1", it) }
        // The token reaches the server later than the callback, so the check is repeated with
        // eventually instead of asserted once.
        host.eventually { host.server.deviceTokens(S.ALICE_EMAIL) == listOf("fcm-token-1") }
        val push: IGIUser = host.ok { m.enablePushNotifications(false, it) }
        // Only push notifications turn off; email notifications stay on.
        assertEquals(false to true, push.pushNotificationsEnabled to push.emailNotificationsEnabled)
        // The e-mail toggle resends the push flag the previous answer left.
        val email: IGIUser = host.ok { m.enableEmailNotifications(false, it) }
        assertEquals(false to false, email.pushNotificationsEnabled to email.emailNotificationsEnabled)
    }

    @Test
    fun aPushMessageBecomesThePendingPayload() {
        // A message whose type the SDK does not handle is refused.
        assertFalse(m.shouldHandleRemoteMessage(mapOf("type" to "promo")))

        val outBid = mapOf("type" to "out_bid", "event_item_id" to "${S.ITEM_BID}", "item_type" to "Bid Only")
        assertTrue(m.shouldHandleRemoteMessage(outBid))
        // Handling the message stores it as sdk.pendingPushNotification, with event_item_id copied
        // into eventItemId.
        assertTrue(m.handleRemoteMessage(outBid))
        assertEquals("${S.ITEM_BID}", m.sdk.pendingPushNotification.value?.eventItemId)
    }

    @Test
    fun theStoredTokenSignsCallsUntilLogOut() {
        host.login(S.BOB_EMAIL, S.BOB_PASSWORD)
        // A restarted host keeps the session: the stored token is sent again.
        host.resetSdk()
        host.initialize()
        // canLogin is true again without a new sign-in, and the profile call succeeds with the
        // stored token.
        assertTrue(m.canLogin())
        assertEquals(S.BOB_EMAIL, host.ok<IGIUser> { m.getUserProfile(it) }.email)

        m.logOut()
        assertFalse(m.canLogin())
        // After logOut, the same call fails exactly as it does for a user who never signed in.
        assertEquals("You need to sign in first", host.apiError { m.getUserProfile(it) })
    }
}
