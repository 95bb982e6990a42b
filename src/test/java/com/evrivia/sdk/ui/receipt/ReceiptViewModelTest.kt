/*
 * Checks ReceiptViewModel's sell sheet: the price is parsed only on confirm, a bad price leaves
 * state untouched, and a good one moves to the offer confirmation alert.
 */
package com.evrivia.sdk.ui.receipt

import com.evrivia.sdk.IGISdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReceiptViewModelTest {

    @Test
    fun sellSheetPriceIsParsedOnConfirmAndBadPriceKeepsTheSheet() {
        val vm = ReceiptViewModel(IGISdk.getInstance(RuntimeEnvironment.getApplication()))

        vm.onSellSheetPriceChanged("abc")
        vm.onSellSheetConfirmed()
        // "abc" does not parse, so neither an alert nor a confirmation price is set and the sheet
        // stays as it was.
        assertNull(vm.uiState.value.alert)
        assertNull(vm.uiState.value.offerConfirmationPrice)

        // A grouping comma is accepted: "1,250.50" parses to 1250.5.
        vm.onSellSheetPriceChanged("1,250.50")
        vm.onSellSheetTimeChanged(ReceiptViewModel.SellTime.ONE_DAY)
        vm.onSellSheetConfirmed()
        val state = vm.uiState.value
        assertEquals(1250.5, state.offerConfirmationPrice!!, 0.0)
        assertEquals(ReceiptViewModel.Alert.ConfirmOffer, state.alert)
        assertEquals(ReceiptViewModel.SellTime.ONE_DAY, state.sellTimeChoice)
        // Confirming closes the sheet and raises the confirm alert, but nothing is in flight until
        // that alert is accepted.
        assertFalse(state.sellSheetOpen)
        assertFalse(state.inFlight)
    }
}
