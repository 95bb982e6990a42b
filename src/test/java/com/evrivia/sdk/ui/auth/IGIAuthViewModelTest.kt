package com.evrivia.sdk.ui.auth

import com.evrivia.sdk.IGISdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IGIAuthViewModelTest {

    /**
     * Each call builds a fresh view model, so form fields never carry over between tests.
     */
    private fun viewModel() = IGIAuthViewModel(IGISdk.getInstance(RuntimeEnvironment.getApplication()))

    @Test
    fun blankLoginFormRaisesValidationErrorsAndSendsNothing() {
        val vm = viewModel()
        // An e-mail of only spaces counts as missing, and the password is never set, so both login
        // errors appear together.
        vm.onLoginEmailChanged("   ")
        vm.onLoginSubmit()

        val state = vm.uiState.value
        assertEquals(setOf(IGIAuthViewModel.ERR_LOGIN_EMAIL, IGIAuthViewModel.ERR_LOGIN_PASSWORD), state.validationErrors)
        // A request would have raised isLoading before launching.
        assertFalse(state.isLoading)
    }

    @Test
    fun malformedSignUpEmailIsInvalidRatherThanMissing() {
        val vm = viewModel()
        vm.onSignUpFirstNameChanged("Ann")
        vm.onSignUpLastNameChanged("Lee")
        // Names and password are filled, so the only error left is the e-mail's: it is present but
        // malformed, giving the invalid error and not the missing one.
        vm.onSignUpEmailChanged("ann@example")
        vm.onSignUpPasswordChanged("secret")
        vm.onSignUpSubmit()

        assertEquals(setOf(IGIAuthViewModel.ERR_SIGNUP_EMAIL_INVALID), vm.uiState.value.validationErrors)
        assertFalse(vm.uiState.value.isLoading)
    }
}
