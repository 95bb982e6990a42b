/*
 * Keeps every auth form in one immutable UiState and rewrites it through StateFlow.update on each
 * edit, so the UI only ever collects a single snapshot. A submit handler reads the current fields
 * and trims them. If a check fails, it writes only the error keys and stops. Otherwise it clears
 * earlier errors, raises isLoading and starts a coroutine in viewModelScope. That coroutine ends
 * by setting either a completion event or the SDK's error message. Completion stays set until
 * acknowledgeCompletion clears it.
 */
package com.evrivia.sdk.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * View-model for the auth flow. Owns the login, sign-up and forgot-password
 * form state via `StateFlow` and drives [IGISdk.login], [IGISdk.signUp] and
 * [IGISdk.requestPasswordReset]. The current form is selected by `mode`.
 */
internal class IGIAuthViewModel(private val sdk: IGISdk) : ViewModel() {

    /** Per-form field state collapsed to one data class per form. */
    data class LoginFields(
        val email: String = "",
        val password: String = "",
        val showPassword: Boolean = false,
    )

    /**
     * Names and email are trimmed at submit time. The password is sent exactly as typed.
     */
    data class SignUpFields(
        val firstName: String = "",
        val lastName: String = "",
        val email: String = "",
        val password: String = "",
        val showPassword: Boolean = false,
    )

    /**
     * Holds only the email, which onForgotSubmit trims once and uses for both the check and the
     * request.
     */
    data class ForgotFields(
        val email: String = "",
    )

    /** Observable form state shared across all three modes. */
    data class UiState(
        val mode: AuthMode = AuthMode.LOGIN,
        val login: LoginFields = LoginFields(),
        val signUp: SignUpFields = SignUpFields(),
        val forgot: ForgotFields = ForgotFields(),
        val isLoading: Boolean = false,
        /** Error message reported by the SDK for the last request. */
        val errorMessage: String? = null,
        /** Per-field validation errors keyed by `"<form>_<field>"`, e.g.
         *  `"login_email"`, `"signup_first"`, `"forgot_email"`. */
        val validationErrors: Set<String> = emptySet(),
        val completion: AuthCompletion? = null,
    )

    /** Outcome of a successful request. */
    sealed interface AuthCompletion {
        /** A login or sign-up succeeded. */
        data object Authenticated : AuthCompletion

        /** A password-reset request succeeded. */
        data object PasswordResetSent : AuthCompletion
    }

    /**
     * Every write goes through update, which retries its lambda on concurrent change, so edits
     * made from the coroutines are not lost.
     */
    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    // ------------------------------------------------------------------
    // Mode switching
    // ------------------------------------------------------------------

    /** Sets the initial mode; errors are cleared only if the mode changes. */
    fun setInitialMode(mode: AuthMode) {
        // Calling again with the current mode changes nothing, so existing field errors and
        // messages stay visible.
        if (_uiState.value.mode != mode) {
            _uiState.update { it.copy(mode = mode, errorMessage = null, validationErrors = emptySet()) }
        }
    }

    /**
     * Unlike setInitialMode, this always clears errors, even for the same mode. Field text,
     * isLoading and completion are kept, so switching back restores the typed values.
     */
    fun switchMode(mode: AuthMode) {
        _uiState.update { it.copy(mode = mode, errorMessage = null, validationErrors = emptySet()) }
    }

    // ------------------------------------------------------------------
    // Login form
    // ------------------------------------------------------------------

    fun onLoginEmailChanged(v: String) = _uiState.update { it.copy(login = it.login.copy(email = v)) }
    fun onLoginPasswordChanged(v: String) = _uiState.update { it.copy(login = it.login.copy(password = v)) }
    /**
     * Reads the flag inside the update lambda, so two quick toggles land back on the starting
     * value.
     */
    fun toggleLoginPasswordVisibility() = _uiState.update { it.copy(login = it.login.copy(showPassword = !it.login.showPassword)) }

    fun onLoginSubmit() {
        val f = _uiState.value.login
        val errors = buildSet {
            if (f.email.trim().isEmpty()) add(ERR_LOGIN_EMAIL)
            else if (!isValidEmail(f.email.trim())) add(ERR_LOGIN_EMAIL_INVALID)
            // The password is not trimmed, so "   " passes this check.
            if (f.password.isEmpty()) add(ERR_LOGIN_PASSWORD)
        }
        // The new set replaces the old one, so keys from an earlier submit drop out. No request
        // starts and isLoading stays untouched.
        if (errors.isNotEmpty()) {
            _uiState.update { it.copy(validationErrors = errors) }
            return
        }
        // Sends the snapshot f, so text typed after this call does not change the request.
        runAuth { sdk.login(f.email.trim(), f.password) }
    }

    // ------------------------------------------------------------------
    // Sign-up form
    // ------------------------------------------------------------------

    fun onSignUpFirstNameChanged(v: String) = _uiState.update { it.copy(signUp = it.signUp.copy(firstName = v)) }
    fun onSignUpLastNameChanged(v: String) = _uiState.update { it.copy(signUp = it.signUp.copy(lastName = v)) }
    fun onSignUpEmailChanged(v: String) = _uiState.update { it.copy(signUp = it.signUp.copy(email = v)) }
    fun onSignUpPasswordChanged(v: String) = _uiState.update { it.copy(signUp = it.signUp.copy(password = v)) }
    fun toggleSignUpPasswordVisibility() = _uiState.update { it.copy(signUp = it.signUp.copy(showPassword = !it.signUp.showPassword)) }

    /**
     * Each field is checked independently, so an all-empty form yields four keys: first, last,
     * email and password.
     */
    fun onSignUpSubmit() {
        val f = _uiState.value.signUp
        val errors = buildSet {
            if (f.firstName.trim().isEmpty()) add(ERR_SIGNUP_FIRST)
            if (f.lastName.trim().isEmpty()) add(ERR_SIGNUP_LAST)
            if (f.email.trim().isEmpty()) add(ERR_SIGNUP_EMAIL)
            else if (!isValidEmail(f.email.trim())) add(ERR_SIGNUP_EMAIL_INVALID)
            if (f.password.isEmpty()) add(ERR_SIGNUP_PASSWORD)
        }
        if (errors.isNotEmpty()) {
            _uiState.update { it.copy(validationErrors = errors) }
            return
        }
        runAuth {
            sdk.signUp(
                firstName = f.firstName.trim(),
                lastName = f.lastName.trim(),
                email = f.email.trim(),
                password = f.password,
            )
        }
    }

    // ------------------------------------------------------------------
    // Forgot-password form
    // ------------------------------------------------------------------

    fun onForgotEmailChanged(v: String) = _uiState.update { it.copy(forgot = it.forgot.copy(email = v)) }

    fun onForgotSubmit() {
        val email = _uiState.value.forgot.email.trim()
        val errors = buildSet {
            if (email.isEmpty()) add(ERR_FORGOT_EMAIL)
            else if (!isValidEmail(email)) add(ERR_FORGOT_EMAIL_INVALID)
        }
        if (errors.isNotEmpty()) {
            _uiState.update { it.copy(validationErrors = errors) }
            return
        }
        // The loading flag is raised before the coroutine starts, so the UI reflects the request
        // at once. Field errors of an earlier submit no longer apply.
        _uiState.update { it.copy(isLoading = true, errorMessage = null, validationErrors = emptySet()) }
        // Follows the same steps as runAuth but reports PasswordResetSent instead of
        // Authenticated.
        viewModelScope.launch {
            try {
                sdk.requestPasswordReset(email)
                _uiState.update { it.copy(isLoading = false, completion = AuthCompletion.PasswordResetSent) }
            } catch (sdkError: IGISdkError) {
                // Throwable.message is nullable, so a failed request can leave errorMessage null
                // with isLoading false.
                _uiState.update { it.copy(isLoading = false, errorMessage = sdkError.message) }
            }
        }
    }

    // ------------------------------------------------------------------
    // Completion ack — clears the [AuthCompletion] event.
    // ------------------------------------------------------------------

    fun acknowledgeCompletion() {
        // Until this runs, every new collector of uiState sees the same completion again.
        _uiState.update { it.copy(completion = null) }
    }

    // ------------------------------------------------------------------
    // Internals
    // ------------------------------------------------------------------

    private fun runAuth(call: suspend () -> Any) {
        // The form passed its checks, so field errors of an earlier submit are cleared.
        _uiState.update { it.copy(isLoading = true, errorMessage = null, validationErrors = emptySet()) }
        // Whatever call returns is discarded; finishing without an IGISdkError counts as
        // Authenticated.
        viewModelScope.launch {
            try {
                call()
                _uiState.update { it.copy(isLoading = false, completion = AuthCompletion.Authenticated) }
            } catch (sdkError: IGISdkError) {
                _uiState.update { it.copy(isLoading = false, errorMessage = sdkError.message) }
            }
        }
    }

    companion object {
        const val ERR_LOGIN_EMAIL = "login_email"
        const val ERR_LOGIN_EMAIL_INVALID = "login_email_invalid"
        const val ERR_LOGIN_PASSWORD = "login_password"
        const val ERR_SIGNUP_FIRST = "signup_first"
        const val ERR_SIGNUP_LAST = "signup_last"
        const val ERR_SIGNUP_EMAIL = "signup_email"
        const val ERR_SIGNUP_EMAIL_INVALID = "signup_email_invalid"
        const val ERR_SIGNUP_PASSWORD = "signup_password"
        const val ERR_FORGOT_EMAIL = "forgot_email"
        const val ERR_FORGOT_EMAIL_INVALID = "forgot_email_invalid"

        /** Light email validator. */
        internal fun isValidEmail(email: String): Boolean =
            email.matches(Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}"))
    }
}
