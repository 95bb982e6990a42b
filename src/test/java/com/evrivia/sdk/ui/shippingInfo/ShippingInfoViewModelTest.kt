/*
 * Checks the shipping form view model's submit gate and its phone helpers, building each view
 * model on the Robolectric application's SDK instance. Submitting with required fields missing, or
 * with a phone number short of complete, sets an alert and neither shows the confirmation nor
 * starts submitting. The companion helpers turn a typed number and a country code into the number
 * that is sent, and strip that code again.
 */
package com.evrivia.sdk.ui.shippingInfo

import com.evrivia.sdk.IGISdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShippingInfoViewModelTest {

    /**
     * Each test calls this once, so field edits and alerts never carry from one test to another.
     */
    private fun viewModel() = ShippingInfoViewModel(IGISdk.getInstance(RuntimeEnvironment.getApplication()))

    @Test
    fun missingRequiredFieldRaisesValidationAndSendsNothing() {
        val vm = viewModel()
        // Only the name is filled, which is enough to give the Validation alert rather than a
        // phone alert.
        vm.onFullNameChanged("Jane Doe")
        vm.onSubmitTapped()

        val state = vm.uiState.value
        assertEquals(ShippingInfoViewModel.Alert.Validation, state.alert)
        assertFalse(state.showingConfirmation)
        assertFalse(state.isSubmitting)
    }

    @Test
    fun incompletePhoneBlocksConfirmationUntilComplete() {
        val vm = viewModel()
        vm.onFullNameChanged("Jane Doe")
        vm.onAddressLine1Changed("123 Main St")
        vm.onCityChanged("Springfield")
        vm.onStateChanged("IL")
        vm.onZipChanged("62701")
        // Five digits count as incomplete here, while the ten-digit number typed later passes.
        vm.onPhoneChanged("55512")
        vm.onSubmitTapped()
        assertEquals(ShippingInfoViewModel.Alert.PhoneIncomplete, vm.uiState.value.alert)
        assertFalse(vm.uiState.value.showingConfirmation)

        // The alert is dismissed before retyping; after a valid submit the test expects no alert
        // at all.
        vm.onAlertDismissed()
        vm.onPhoneChanged("5551234567")
        vm.onSubmitTapped()
        assertNull(vm.uiState.value.alert)
        assertTrue(vm.uiState.value.showingConfirmation)
    }

    @Test
    fun phoneIsSentWithTheCatalogDialingCode() {
        // Spaces, brackets and dashes are dropped and +44 is put in front: "(207) 946-0000"
        // becomes "+442079460000"; the line below strips "+44 " to give the bare digits back.
        assertEquals("+442079460000", ShippingInfoViewModel.buildFullPhoneNumber("(207) 946-0000", "GB"))
        assertEquals("2079460000", ShippingInfoViewModel.stripDialingPrefix("+44 2079460000", "GB"))
        // An eleven-digit German mobile number keeps every digit.
        val typed = ShippingInfoViewModel.formatPhoneNumber("15123456789")
        // The typed number is first run through formatPhoneNumber, as the form would, before +49
        // is added in front of all eleven digits.
        assertEquals("+4915123456789", ShippingInfoViewModel.buildFullPhoneNumber(typed, "DE"))
    }
}
