/*
 * Checks how HistoryRowStatus.resolve classifies a history row whose payment failed, with and
 * without the claimed flag, using one row built by hand.
 */
package com.evrivia.sdk.ui.accountHistory

import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIRequestItem
import org.junit.Assert.assertEquals
import org.junit.Test

class HistoryRowStatusTest {

    /**
     * Built positionally with the "payment_failed" status and a sold Buy Only item at 20.0; the
     * test changes only the claimed flag, through copy.
     */
    private val paymentFailed = IGIRequestItem(
        "req-1", "payment_failed", false, null, null, null, null, 20.0,
        false, false, false, false, false, false, null, null,
        IGIBuyItem(1L, "Jersey", "", "Buy Only", "1", "sold", null, null, emptyList(), "SKU-1", false, false, null, null, price = 20.0, quantity = 1),
        null, null,
    )

    /** The history screen offers the reclaim sheet only for the Error status. */
    @Test
    fun failedPaymentIsAnErrorUnlessTheRowIsClaimed() {
        assertEquals(HistoryRowStatus.Kind.Error, HistoryRowStatus.resolve(paymentFailed).kind)
        // The same failed row counts as Pending once it is claimed, so the reclaim sheet is not
        // offered for it.
        assertEquals(HistoryRowStatus.Kind.Pending, HistoryRowStatus.resolve(paymentFailed.copy(claimed = true)).kind)
    }
}
