package com.evrivia.sdk.ui.settings

import androidx.compose.runtime.MutableState
import com.evrivia.sdk.stripe.IGIStripeCustomerSheet

// A failed lookup leaves the label unset but still marks loading as finished.
internal suspend fun loadPaymentMethodLabel(
    stripeSheet: IGIStripeCustomerSheet,
    paymentMethodLabel: MutableState<String?>,
    paymentMethodLoaded: MutableState<Boolean>
) {
    // A failure becomes null, so an earlier label is overwritten rather than kept.
    paymentMethodLabel.value = runCatching { stripeSheet.retrieveCurrentLabel() }.getOrNull()
    // Set after the label so anything reacting to loaded already sees the final label.
    paymentMethodLoaded.value = true
}
