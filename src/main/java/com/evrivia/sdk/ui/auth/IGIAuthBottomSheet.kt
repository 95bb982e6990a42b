/*
 * Hosts the sign-in flow in a full-height modal sheet. It renders the view model's UI state and
 * forwards every edit, toggle, submit and mode switch back as a call. The form shown follows
 * state.mode, and each field reads its error from the shared set of validation keys. Two
 * completions end a form: an effect consumes Authenticated, reports the login and closes the
 * sheet, and PasswordResetSent raises a dialog that returns to the login form. While a request is
 * loading, the submit buttons, mode links and fields are all disabled.
 */
package com.evrivia.sdk.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.evrivia.sdk.R
import com.evrivia.sdk.internal.igiViewModel
import com.evrivia.sdk.ui.auth.IGIAuthViewModel.AuthCompletion

/**
 * Sign-in sheet: the log in, sign up and forgot-password forms of [IGIAuthViewModel], switched by
 * its mode and opened in [initialMode].
 *
 * A successful log in or sign up calls [onAuthenticated] and then closes the sheet through
 * [onDismiss]; a sent password reset is confirmed in a dialog that returns to the log in form.
 */
@Composable
fun IGIAuthBottomSheet(
    initialMode: AuthMode,
    onDismiss: () -> Unit,
    onAuthenticated: () -> Unit,
) {
    // The sheet keeps no form state of its own; every field value, flag and error is read from
    // this view model's state.
    val viewModel: IGIAuthViewModel = igiViewModel()
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // skipPartiallyExpanded opens the sheet straight to full height, with no half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Keyed on initialMode, so the caller's mode is applied once, and again only if the caller
    // passes a different one; mode switches made inside the sheet survive recomposition.
    LaunchedEffect(initialMode) { viewModel.setInitialMode(initialMode) }

    // Acknowledged before the callbacks, so a recomposition cannot report the same login twice.
    LaunchedEffect(state.completion) {
        // Only Authenticated is handled here. PasswordResetSent also restarts this effect but is
        // left to the dialog below.
        if (state.completion == AuthCompletion.Authenticated) {
            viewModel.acknowledgeCompletion()
            onAuthenticated()
            // onDismiss comes last, so the caller learns of the login before it hides the sheet.
            onDismiss()
        }
    }

    // A swipe down or a tap on the scrim calls the same onDismiss without authenticating; the
    // caller decides whether the sheet leaves composition.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
    ) {
        // Scrolls vertically, so a form taller than the sheet can still be scrolled to its end.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The title follows the current mode, so it changes along with the form.
            Text(
                text = stringResource(state.mode.titleRes()),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
            // Exhaustive over AuthMode; each form reads its own slice of state: login, signUp or
            // forgot.
            when (state.mode) {
                AuthMode.LOGIN -> LoginForm(state, viewModel)
                AuthMode.SIGN_UP -> SignUpForm(state, viewModel)
                AuthMode.FORGOT_PASSWORD -> ForgotForm(state, viewModel)
            }
            // The server's message for the last request, shown under the form.
            state.errorMessage?.let { message ->
                Text(
                    text = message,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }

    // The dialog shows for as long as completion stays PasswordResetSent.
    if (state.completion == AuthCompletion.PasswordResetSent) {
        // Acknowledges first and then switches to login. It serves both the OK button and an
        // outside-tap dismiss, so every way out of the dialog lands on the login form.
        val backToLogin = {
            viewModel.acknowledgeCompletion()
            viewModel.switchMode(AuthMode.LOGIN)
        }
        AlertDialog(
            onDismissRequest = backToLogin,
            confirmButton = {
                TextButton(onClick = backToLogin) { Text(stringResource(R.string.igi_common_ok)) }
            },
            title = { Text(stringResource(R.string.igi_auth_reset_sent_title)) },
            text = { Text(stringResource(R.string.igi_auth_reset_sent_message)) },
        )
    }
}

/**
 * Returns a resource id rather than text, so it need not be composable; the caller resolves it
 * with stringResource.
 */
private fun AuthMode.titleRes(): Int = when (this) {
    AuthMode.LOGIN -> R.string.igi_auth_mode_login
    AuthMode.SIGN_UP -> R.string.igi_auth_mode_sign_up
    AuthMode.FORGOT_PASSWORD -> R.string.igi_auth_mode_forgot_password
}

/**
 * Email, password, submit and two links to the other modes; every control is disabled while
 * isLoading is true.
 */
@Composable
private fun LoginForm(state: IGIAuthViewModel.UiState, viewModel: IGIAuthViewModel) {
    // validationErrors is a set of keys defined on IGIAuthViewModel. Each field looks up only the
    // keys for this form, so keys belonging to other forms never show here.
    val errors = state.validationErrors
    AuthField(
        value = state.login.email,
        onValueChange = viewModel::onLoginEmailChanged,
        label = stringResource(R.string.igi_auth_field_email),
        error = emailError(errors, IGIAuthViewModel.ERR_LOGIN_EMAIL, IGIAuthViewModel.ERR_LOGIN_EMAIL_INVALID),
        enabled = !state.isLoading,
        keyboardType = KeyboardType.Email,
    )
    // Visibility is a per-form flag in state, so showing the login password does not show the
    // sign-up one.
    PasswordField(
        value = state.login.password,
        onValueChange = viewModel::onLoginPasswordChanged,
        showPassword = state.login.showPassword,
        onToggleVisibility = viewModel::toggleLoginPasswordVisibility,
        error = fieldError(errors, IGIAuthViewModel.ERR_LOGIN_PASSWORD, R.string.igi_auth_error_password_required),
        enabled = !state.isLoading,
    )
    // This only triggers onLoginSubmit; validation results come back to the fields through
    // validationErrors.
    SubmitButton(
        label = stringResource(R.string.igi_auth_mode_login),
        isLoading = state.isLoading,
        onClick = viewModel::onLoginSubmit,
    )
    // Mode links are disabled while loading, so the form cannot change under a running request.
    TextButton(onClick = { viewModel.switchMode(AuthMode.FORGOT_PASSWORD) }, enabled = !state.isLoading) {
        Text(stringResource(R.string.igi_auth_forgot_password_link))
    }
    TextButton(onClick = { viewModel.switchMode(AuthMode.SIGN_UP) }, enabled = !state.isLoading) {
        Text(stringResource(R.string.igi_auth_to_sign_up))
    }
}

/**
 * Four fields, each with its own required-field key; the email field alone can also be flagged
 * invalid.
 */
@Composable
private fun SignUpForm(state: IGIAuthViewModel.UiState, viewModel: IGIAuthViewModel) {
    val errors = state.validationErrors
    AuthField(
        value = state.signUp.firstName,
        onValueChange = viewModel::onSignUpFirstNameChanged,
        label = stringResource(R.string.igi_auth_field_first_name),
        error = fieldError(errors, IGIAuthViewModel.ERR_SIGNUP_FIRST, R.string.igi_auth_error_first_name_required),
        enabled = !state.isLoading,
    )
    AuthField(
        value = state.signUp.lastName,
        onValueChange = viewModel::onSignUpLastNameChanged,
        label = stringResource(R.string.igi_auth_field_last_name),
        error = fieldError(errors, IGIAuthViewModel.ERR_SIGNUP_LAST, R.string.igi_auth_error_last_name_required),
        enabled = !state.isLoading,
    )
    AuthField(
        value = state.signUp.email,
        onValueChange = viewModel::onSignUpEmailChanged,
        label = stringResource(R.string.igi_auth_field_email),
        error = emailError(errors, IGIAuthViewModel.ERR_SIGNUP_EMAIL, IGIAuthViewModel.ERR_SIGNUP_EMAIL_INVALID),
        enabled = !state.isLoading,
        keyboardType = KeyboardType.Email,
    )
    PasswordField(
        value = state.signUp.password,
        onValueChange = viewModel::onSignUpPasswordChanged,
        showPassword = state.signUp.showPassword,
        onToggleVisibility = viewModel::toggleSignUpPasswordVisibility,
        error = fieldError(errors, IGIAuthViewModel.ERR_SIGNUP_PASSWORD, R.string.igi_auth_error_password_required),
        enabled = !state.isLoading,
    )
    SubmitButton(
        label = stringResource(R.string.igi_auth_mode_sign_up),
        isLoading = state.isLoading,
        onClick = viewModel::onSignUpSubmit,
    )
    TextButton(onClick = { viewModel.switchMode(AuthMode.LOGIN) }, enabled = !state.isLoading) {
        Text(stringResource(R.string.igi_auth_to_login))
    }
}

/**
 * The only form without a password. Its single email field uses the forgot keys, so a missing
 * address and an invalid one show different messages.
 */
@Composable
private fun ForgotForm(state: IGIAuthViewModel.UiState, viewModel: IGIAuthViewModel) {
    Text(
        text = stringResource(R.string.igi_auth_forgot_message),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
    )
    AuthField(
        value = state.forgot.email,
        onValueChange = viewModel::onForgotEmailChanged,
        label = stringResource(R.string.igi_auth_field_email),
        error = emailError(
            state.validationErrors,
            IGIAuthViewModel.ERR_FORGOT_EMAIL,
            IGIAuthViewModel.ERR_FORGOT_EMAIL_INVALID,
        ),
        enabled = !state.isLoading,
        keyboardType = KeyboardType.Email,
    )
    SubmitButton(
        label = stringResource(R.string.igi_auth_forgot_submit),
        isLoading = state.isLoading,
        onClick = viewModel::onForgotSubmit,
    )
    TextButton(onClick = { viewModel.switchMode(AuthMode.LOGIN) }, enabled = !state.isLoading) {
        Text(stringResource(R.string.igi_auth_back_to_login))
    }
}

/**
 * A single-line outlined field. A non-null error turns on the error styling and becomes the
 * supporting text; null leaves the supporting slot out.
 */
@Composable
private fun AuthField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    error: String?,
    enabled: Boolean,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        label = { Text(label) },
        isError = error != null,
        supportingText = error?.let { { Text(it) } },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = true,
    )
}

/**
 * Same error handling as AuthField, plus masking and a trailing eye icon. showPassword lives in
 * the caller's state, and the icon only asks for a toggle.
 */
@Composable
private fun PasswordField(
    value: String,
    onValueChange: (String) -> Unit,
    showPassword: Boolean,
    onToggleVisibility: () -> Unit,
    error: String?,
    enabled: Boolean,
) {
    // Masking changes only what is drawn; value and onValueChange still carry the plain text.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        label = { Text(stringResource(R.string.igi_auth_field_password)) },
        isError = error != null,
        supportingText = error?.let { { Text(it) } },
        visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        trailingIcon = {
            IconButton(onClick = onToggleVisibility) {
                // The icon shows what a tap will do: VisibilityOff while the password is visible,
                // Visibility while it is hidden, each with a matching spoken description.
                Icon(
                    imageVector = if (showPassword) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                    contentDescription = stringResource(
                        if (showPassword) R.string.igi_auth_hide_password else R.string.igi_auth_show_password,
                    ),
                )
            }
        },
        singleLine = true,
    )
}

/**
 * A full-width submit button that is disabled, and shows a 20 dp spinner instead of its label,
 * while isLoading is true.
 */
@Composable
private fun SubmitButton(label: String, isLoading: Boolean, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        enabled = !isLoading,
    ) {
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        } else {
            Text(label)
        }
    }
}

// Only one of the two e-mail keys is ever set; a blank e-mail reads as missing, not invalid.
@Composable
private fun emailError(errors: Set<String>, missingKey: String, invalidKey: String): String? = when {
    // Missing is checked before invalid, so if both keys were present the required message would
    // win; with neither key, the field has no error.
    missingKey in errors -> stringResource(R.string.igi_auth_error_email_required)
    invalidKey in errors -> stringResource(R.string.igi_auth_error_email_invalid)
    else -> null
}

/**
 * One key, one fixed message: errors holding ERR_LOGIN_PASSWORD give the password-required text,
 * and a set without the key gives null.
 */
@Composable
private fun fieldError(errors: Set<String>, key: String, messageRes: Int): String? =
    if (key in errors) stringResource(messageRes) else null
