/*
 * Renders the settings tab as one scrolling column driven by SettingsViewModel's uiState, and asks
 * the view model to refresh on every resume of the lifecycle owner. Two flows keep their state in
 * the screen rather than the view model. The first is the payment method label, loaded for each
 * signed-in user through the Stripe customer sheet. The second is seller onboarding, whose fetched
 * URL an effect opens once. Errors from those two flows appear in a local message dialog, while
 * the view model's dialog field drives SettingsDialog. SettingsDialog maps each Dialog case to a
 * confirm or message dialog wired back to view model handlers.
 */
package com.evrivia.sdk.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.evrivia.sdk.R
import com.evrivia.sdk.di.rememberIGISdk
import com.evrivia.sdk.internal.igiViewModel
import com.evrivia.sdk.stripe.rememberIGIStripeCustomerSheet
import com.evrivia.sdk.ui.auth.AuthMode
import com.evrivia.sdk.ui.auth.IGIAuthBottomSheet
import com.evrivia.sdk.ui.common.formatCurrency
import com.evrivia.sdk.ui.common.formatMoney
import com.evrivia.sdk.ui.mainTabs.rememberFloatingTabBarInset
import kotlinx.coroutines.launch

/**
 * Settings tab: profile, notification and privacy switches, payment method, seller account,
 * balances, the host's links, and log out / delete account; a sign-in prompt when logged out.
 */
@Composable
internal fun SettingsScreen(
    callbacks: SettingsCallbacks,
    sdkVersion: String,
    modifier: Modifier = Modifier,
    viewModel: SettingsViewModel = igiViewModel(),
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so state
    // changes made in the background reach the screen when it comes back.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val sdk = rememberIGISdk()
    val scope = rememberCoroutineScope()
    val uriHandler = LocalUriHandler.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Plain remember, not rememberSaveable, so the sign-in sheet starts closed again if the
    // activity is recreated; it opens from the logged-out prompt and closes only through its
    // onDismiss.
    var showAuthSheet by remember { mutableStateOf(false) }

    // Adding the observer to a resumed screen replays ON_RESUME, so this is also the load on
    // entry; later resumes (e.g. back from seller onboarding in the browser) refresh the state.
    DisposableEffect(lifecycleOwner, viewModel) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.refresh()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removed when the effect leaves composition or restarts, so owners never accumulate stale
        // observers.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Kept as MutableState objects rather than delegated vars so they can be handed to
    // loadPaymentMethodLabel and written there. paymentMethodLoaded separates "not loaded yet",
    // shown as a blank value, from "loaded with no label", shown as None.
    val paymentMethodLabel = remember { mutableStateOf<String?>(null) }
    val paymentMethodLoaded = remember { mutableStateOf(false) }
    // Set only by the sheet's callback, and cleared only when the shared error dialog below is
    // dismissed.
    var paymentError by remember { mutableStateOf<String?>(null) }
    // The callback gets a label and an error and ignores its middle argument. An error leaves the
    // current label as it is and raises the error dialog; otherwise the new label replaces the
    // shown one.
    val stripeSheet = rememberIGIStripeCustomerSheet(sdk) { label, _, error ->
        if (error != null) paymentError = error.message.orEmpty() else paymentMethodLabel.value = label
    }
    // Reloaded for each signed-in user; nothing is asked while logged out.
    LaunchedEffect(stripeSheet, state.user?.id) {
        // On logout the effect restarts but does nothing, so the remembered label stays as it was;
        // its row is hidden anyway while no user is signed in.
        if (state.user != null) loadPaymentMethodLabel(stripeSheet, paymentMethodLabel, paymentMethodLoaded)
    }

    // Shared between the seller row's click handler and startSellerOnboarding, which receives all
    // three. Fetching disables the row and swaps its value for a spinner, the URL triggers the
    // opening effect below, and the error feeds the shared error dialog.
    val sellerOnboardingFetching = remember { mutableStateOf(false) }
    val sellerOnboardingUrl = remember { mutableStateOf<String?>(null) }
    val sellerOnboardingError = remember { mutableStateOf<String?>(null) }
    // The URL is opened once and cleared, so a recomposition does not open it again.
    LaunchedEffect(sellerOnboardingUrl.value) {
        // Clearing the URL changes this effect's key back to null, so the effect runs once more
        // and returns here without doing anything.
        val url = sellerOnboardingUrl.value ?: return@LaunchedEffect
        sellerOnboardingUrl.value = null
        // openUri can throw when the link cannot be opened; the exception's message then shows in
        // the error dialog instead of escaping the effect.
        runCatching { uriHandler.openUri(url) }
            .onFailure { sellerOnboardingError.value = it.message.orEmpty() }
    }

    // Extra bottom padding for the content, applied inside the scroll so the last rows can be
    // scrolled past the inset.
    val bottomInset = rememberFloatingTabBarInset()

    Scaffold(modifier = modifier.fillMaxSize()) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // The padding comes after verticalScroll, so it pads the scrolled content rather than
            // the viewport, and the inset sits at the end of the list.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(bottom = bottomInset),
            ) {
                // Read once into a local so the smart cast to non-null holds for every signed-in
                // section below.
                val user = state.user
                if (user != null) {
                    // The name is the first and last names joined with a space and trimmed, so a
                    // first name with a null last name gives that name alone with no trailing
                    // space. When both are null or blank the user name is used, and a missing user
                    // name leaves a blank name that ProfileHeader skips.
                    ProfileHeader(
                        name = listOfNotNull(user.firstName, user.lastName).joinToString(" ").trim()
                            .ifBlank { user.userName.orEmpty() },
                        email = user.email,
                    )
                    // The switches only pass the requested value to the view model; checked always
                    // comes from uiState, so a switch moves only once the view model updates that
                    // state. Turning push or email off has matching ConfirmPushOff and
                    // ConfirmEmailOff dialogs in SettingsDialog.
                    ToggleRow(
                        label = stringResource(R.string.igi_settings_push_notifications),
                        checked = state.pushEnabled,
                        onCheckedChange = viewModel::onPushToggleChanged,
                    )
                    ToggleRow(
                        label = stringResource(R.string.igi_settings_email_notifications),
                        checked = state.emailEnabled,
                        onCheckedChange = viewModel::onEmailToggleChanged,
                    )
                } else {
                    LoginPrompt(onLoginTapped = { showAuthSheet = true })
                }
                // The privacy opt-in row shows whether or not a user is signed in, unlike the two
                // notification switches above it.
                ToggleRow(
                    label = stringResource(R.string.igi_settings_privacy_opt_in),
                    checked = state.privacyOptIn,
                    onCheckedChange = viewModel::onPrivacyToggleChanged,
                )
                HorizontalDivider()
                if (user != null) {
                    // A loaded but empty label (no method selected) reads "None".
                    SettingsRow(
                        label = stringResource(R.string.igi_settings_payment_method),
                        value = paymentMethodLabel.value
                            ?: if (paymentMethodLoaded.value) stringResource(R.string.igi_settings_payment_method_none) else "",
                        onClick = { stripeSheet.present() },
                    )
                    // On click, the host callback runs first, then the row is disabled and shows
                    // its spinner before startSellerOnboarding is launched. The launch uses
                    // rememberCoroutineScope, so it is cancelled if the screen leaves composition,
                    // and clearing the fetching flag is left to startSellerOnboarding.
                    SettingsRow(
                        label = stringResource(R.string.igi_settings_seller_account),
                        value = sellerStatusText(state.sellerStatus),
                        enabled = !sellerOnboardingFetching.value,
                        showProgress = sellerOnboardingFetching.value,
                        onClick = {
                            callbacks.onSellerOnboardingTapped()
                            sellerOnboardingFetching.value = true
                            scope.launch {
                                startSellerOnboarding(
                                    viewModel,
                                    sellerOnboardingFetching,
                                    sellerOnboardingUrl,
                                    sellerOnboardingError,
                                )
                            }
                        },
                    )
                    // A balance still loading or failed to load shows no value.
                    SettingsRow(
                        label = stringResource(R.string.igi_settings_points_balance),
                        value = state.pointsBalance?.let { formatMoney(it) }.orEmpty(),
                    )
                    SettingsRow(
                        label = stringResource(R.string.igi_settings_credit_balance),
                        value = state.creditBalance?.let { formatCurrency(it) }.orEmpty(),
                    )
                }
                // Redeem points and the link rows below show for everyone and only forward taps to
                // the host's callbacks.
                SettingsRow(
                    label = stringResource(R.string.igi_settings_redeem_points),
                    onClick = callbacks.onRedeemPointsTapped,
                )
                HorizontalDivider()
                SettingsRow(stringResource(R.string.igi_settings_report_problem), onClick = callbacks.onReportProblemTapped)
                SettingsRow(stringResource(R.string.igi_settings_giveaway_rules), onClick = callbacks.onGiveawayRulesTapped)
                SettingsRow(stringResource(R.string.igi_settings_privacy_policy), onClick = callbacks.onPrivacyPolicyTapped)
                SettingsRow(stringResource(R.string.igi_settings_terms), onClick = callbacks.onTermsTapped)
                SettingsRow(stringResource(R.string.igi_settings_faqs), onClick = callbacks.onFaqsTapped)
                // Log out and delete account appear only when signed in; the confirmed actions are
                // wired in SettingsDialog to onLogoutConfirmed and onDeleteAccountConfirmed.
                if (user != null) {
                    HorizontalDivider()
                    SettingsRow(stringResource(R.string.igi_settings_log_out), onClick = viewModel::onLogoutTapped)
                    // Disabled while the delete request runs, so it cannot be sent twice.
                    SettingsRow(
                        label = stringResource(R.string.igi_settings_delete_account),
                        enabled = !state.isSubmitting,
                        onClick = viewModel::onDeleteAccountTapped,
                    )
                }
                // The caller supplies the version string, which is substituted into the resource
                // text.
                Text(
                    text = stringResource(R.string.igi_settings_sdk_version, sdkVersion),
                    modifier = Modifier.padding(16.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Drawn after the Column inside the same Box, so the spinner sits centred over the
            // list while a request runs. Of the rows, only delete account is disabled during that
            // time.
            if (state.isSubmitting) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }

        // The view model shows at most one dialog at a time, and every way of closing it calls
        // onDialogDismissed. The local error dialog below is composed after it. When both local
        // errors are set, the payment error is the one shown, and dismissing it clears both.
        state.dialog?.let { dialog ->
            SettingsDialog(dialog = dialog, viewModel = viewModel, onDismiss = viewModel::onDialogDismissed)
        }
        // Errors the screen meets itself (payment sheet, seller onboarding), outside the view model.
        (paymentError ?: sellerOnboardingError.value)?.let { message ->
            MessageDialog(
                title = stringResource(R.string.igi_settings_error_title),
                message = message,
                onDismiss = {
                    paymentError = null
                    sellerOnboardingError.value = null
                },
            )
        }
        // onAuthenticated goes to the view model while the sheet stays open until its own
        // onDismiss; the signed-in rows appear once uiState carries a user.
        if (showAuthSheet) {
            IGIAuthBottomSheet(
                initialMode = AuthMode.LOGIN,
                onDismiss = { showAuthSheet = false },
                onAuthenticated = viewModel::onAuthenticated,
            )
        }
    }
}

/**
 * The name line is omitted when blank, so an account with no usable name shows only its email.
 */
@Composable
private fun ProfileHeader(name: String, email: String) {
    Column(modifier = Modifier.padding(16.dp)) {
        if (name.isNotBlank()) {
            Text(text = name, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        }
        Text(text = email, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Shown in place of the profile header and notification switches while no user is signed in; the
 * button only opens the sign-in sheet.
 */
@Composable
private fun LoginPrompt(onLoginTapped: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.igi_settings_login_message),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(12.dp))
        Button(onClick = onLoginTapped) { Text(stringResource(R.string.igi_settings_login_button)) }
    }
}

/** The whole row toggles, so tapping the label works as well as tapping the switch. */
@Composable
private fun ToggleRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // With onCheckedChange set to null the Switch has no click handling of its own. Taps then go
    // to the row's toggleable, and accessibility sees one node with the Switch role.
    ListItem(
        headlineContent = { Text(label) },
        trailingContent = { Switch(checked = checked, onCheckedChange = null) },
        modifier = Modifier.toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange),
    )
}

/** A label with an optional value; clickable only when [onClick] is given. */
@Composable
private fun SettingsRow(
    label: String,
    value: String = "",
    enabled: Boolean = true,
    showProgress: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    // Without onClick the row gets no clickable modifier at all, so enabled has no effect there
    // and the row is not announced as clickable.
    ListItem(
        headlineContent = { Text(label) },
        trailingContent = {
            if (showProgress) {
                // Progress takes priority over the value, which is how the seller row swaps its
                // status for a spinner while fetching.
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            } else if (value.isNotEmpty()) {
                // An empty value draws nothing, which keeps loading balances and an Unknown seller
                // status blank.
                Text(value, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        },
        modifier = if (onClick != null) Modifier.clickable(enabled = enabled, onClick = onClick) else Modifier,
    )
}

@Composable
private fun sellerStatusText(status: SettingsViewModel.SellerStatus): String = when (status) {
    SettingsViewModel.SellerStatus.Unknown -> ""
    SettingsViewModel.SellerStatus.Approved -> stringResource(R.string.igi_settings_seller_status_approved)
    SettingsViewModel.SellerStatus.ActionRequired -> stringResource(R.string.igi_settings_seller_status_action_required)
    SettingsViewModel.SellerStatus.Pending -> stringResource(R.string.igi_settings_seller_status_pending)
    is SettingsViewModel.SellerStatus.Custom -> status.label
}

/**
 * All four confirm cases share the same onDismiss, and an Info dialog with a null title falls back
 * to the generic error title.
 */
@Composable
private fun SettingsDialog(
    dialog: SettingsViewModel.Dialog,
    viewModel: SettingsViewModel,
    onDismiss: () -> Unit,
) {
    when (dialog) {
        SettingsViewModel.Dialog.ConfirmPushOff -> ConfirmDialog(
            title = stringResource(R.string.igi_settings_confirm_push_off_title),
            message = stringResource(R.string.igi_settings_confirm_push_off_message),
            confirmText = stringResource(R.string.igi_settings_turn_off),
            onConfirm = viewModel::onConfirmPushOff,
            onDismiss = onDismiss,
        )
        SettingsViewModel.Dialog.ConfirmEmailOff -> ConfirmDialog(
            title = stringResource(R.string.igi_settings_confirm_email_off_title),
            message = stringResource(R.string.igi_settings_confirm_email_off_message),
            confirmText = stringResource(R.string.igi_settings_turn_off),
            onConfirm = viewModel::onConfirmEmailOff,
            onDismiss = onDismiss,
        )
        SettingsViewModel.Dialog.ConfirmLogout -> ConfirmDialog(
            title = stringResource(R.string.igi_settings_confirm_logout_title),
            message = stringResource(R.string.igi_settings_confirm_logout_message),
            confirmText = stringResource(R.string.igi_settings_confirm_logout_button),
            onConfirm = viewModel::onLogoutConfirmed,
            onDismiss = onDismiss,
        )
        SettingsViewModel.Dialog.ConfirmDeleteAccount -> ConfirmDialog(
            title = stringResource(R.string.igi_settings_confirm_delete_title),
            message = stringResource(R.string.igi_settings_confirm_delete_message),
            confirmText = stringResource(R.string.igi_settings_confirm_delete_button),
            onConfirm = viewModel::onDeleteAccountConfirmed,
            onDismiss = onDismiss,
        )
        is SettingsViewModel.Dialog.Info -> MessageDialog(
            title = dialog.title ?: stringResource(R.string.igi_settings_error_title),
            message = dialog.message,
            onDismiss = onDismiss,
        )
    }
}

/**
 * Confirm runs onConfirm only and does not call onDismiss, so the dialog stays until the view
 * model's dialog state changes. Cancel and tapping outside both call onDismiss.
 */
@Composable
private fun ConfirmDialog(
    title: String,
    message: String,
    confirmText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.igi_common_cancel)) } },
        title = { Text(title) },
        text = { Text(message) },
    )
}

/**
 * The single OK button and tapping outside both call onDismiss, so this dialog has one way out.
 */
@Composable
private fun MessageDialog(title: String, message: String, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.igi_common_ok)) } },
        title = { Text(title) },
        text = { Text(message) },
    )
}
