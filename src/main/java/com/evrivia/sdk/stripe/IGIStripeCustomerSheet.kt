package com.evrivia.sdk.stripe

import com.evrivia.sdk.IGISdk
import com.stripe.android.customersheet.CustomerSheet
import com.stripe.android.customersheet.CustomerSheetResult
import com.stripe.android.customersheet.PaymentOptionSelection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Result-handling and state-query helpers for a [CustomerSheet] instance. */
class IGIStripeCustomerSheet internal constructor(
    private val sheet: CustomerSheet,
    private val sdk: IGISdk,
    private val scope: CoroutineScope
) {
    fun present() = sheet.present()

    /** The label of the currently selected payment option, or null if none. */
    suspend fun retrieveCurrentLabel(): String? =
        retrieveCurrentSelection()?.label

    /**
     * The Stripe paymentMethod.id of the current selection, or null
     * if there is no PaymentMethod-backed selection.
     */
    suspend fun retrieveCurrentPaymentMethodId(): String? =
        retrieveCurrentSelection()?.paymentMethodId

    private suspend fun retrieveCurrentSelection(): Selection? {
        // Canceled still carries the selection in effect, so it is read the same way as Selected.
        // Failed gives null, and its exception is dropped.
        return when (val result = sheet.retrievePaymentOptionSelection()) {
            is CustomerSheetResult.Selected ->
                result.selection?.toSelection()
            is CustomerSheetResult.Canceled ->
                result.selection?.toSelection()
            is CustomerSheetResult.Failed -> null
        }
    }

    private fun PaymentOptionSelection.toSelection(): Selection {
        val label = paymentOption.label
        // Options not backed by a PaymentMethod keep their label but give a null id.
        val paymentMethodId = (this as? PaymentOptionSelection.PaymentMethod)
            ?.paymentMethod?.id
        return Selection(label, paymentMethodId)
    }

    data class Selection(val label: String?, val paymentMethodId: String?)

    internal fun handleResult(
        result: CustomerSheetResult,
        onResult: (label: String?, paymentMethodId: String?, error: Throwable?) -> Unit
    ) {
        when (result) {
            is CustomerSheetResult.Selected -> {
                val selection = result.selection
                if (selection is PaymentOptionSelection.PaymentMethod) {
                    val paymentMethodId = selection.paymentMethod.id
                    // Only a PaymentMethod-backed selection is registered through addStripeCard,
                    // and onResult fires later from scope. If that call throws, the error is
                    // reported with a null label and id even though the sheet returned a
                    // selection.
                    scope.launch {
                        runCatching { sdk.addStripeCard(paymentMethodId) }
                            .onSuccess { onResult(selection.paymentOption.label, paymentMethodId, null) }
                            .onFailure { onResult(null, null, it) }
                    }
                } else {
                    onResult(selection?.paymentOption?.label, null, null)
                }
            }
            is CustomerSheetResult.Canceled -> {
                // Canceled reports the existing selection without registering it and without an
                // error.
                onResult(
                    result.selection?.paymentOption?.label,
                    (result.selection as? PaymentOptionSelection.PaymentMethod)?.paymentMethod?.id,
                    null
                )
            }
            is CustomerSheetResult.Failed -> onResult(null, null, result.exception)
        }
    }
}
