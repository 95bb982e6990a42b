/*
 * Holds the settings screen's state in one StateFlow of UiState and changes it only through
 * copy-based updates. load reads the current user and privacy status synchronously, then launches
 * three independent coroutines that fill in the points balance, the credit balance and the seller
 * status. Turning off a notification preference that is currently on first raises a confirm
 * dialog. Applying a preference sets the switch at once, then either takes the SDK's returned user
 * or reverts the switch. Logout and account deletion also pass through a confirm dialog and finish
 * by calling load again, so the state follows the SDK's new current user.
 */
package com.evrivia.sdk.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIUser
import com.evrivia.sdk.privacy.IGIPrivacyStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Settings state holder: account, notification preferences, balances,
 * seller status, privacy and the sign-out / delete-account actions.
 */
internal class SettingsViewModel(private val sdk: IGISdk) : ViewModel() {

    /**
     * Immutable snapshot of the screen; every change uses copy, so fields not named in an update
     * keep their previous values.
     */
    data class UiState(
        val user: IGIUser? = null,
        val pushEnabled: Boolean = true,
        val emailEnabled: Boolean = true,
        // Live account balances: points come from
        // [IGISdk.getUserLoyaltyPoints], credits from
        // [IGISdk.getUserCreditBalance]. Null while the fetch is in
        // flight or when it fails.
        val pointsBalance: Double? = null,
        val creditBalance: Double? = null,
        // Mirrors [IGISdk.privacyStatus]. Toggle fires the typed
        // method immediately; mapping uses opt-in <-> true.
        val privacyOptIn: Boolean = false,
        // Cached seller-onboarding status, refreshed on each load.
        val sellerStatus: SellerStatus = SellerStatus.Unknown,
        val isSubmitting: Boolean = false,
        val dialog: Dialog? = null,
    ) {
        /**
         * Derived on each read, so it changes only when load or a successful notification update
         * replaces user.
         */
        val isLoggedIn: Boolean get() = user != null
    }

    /**
     * Seller-onboarding status derived from the Stripe seller status.
     * `label` carries the server's `vendorStatus`, capitalised, for any
     * value other than "approved".
     */
    sealed interface SellerStatus {
        data object Unknown : SellerStatus
        data object Approved : SellerStatus
        data object ActionRequired : SellerStatus
        data object Pending : SellerStatus
        /**
         * label is vendorStatus with its first character uppercased; for example "restricted"
         * becomes "Restricted".
         */
        data class Custom(val label: String) : SellerStatus
    }

    /**
     * At most one dialog is held at a time; setting a new one replaces the current one, and every
     * Info built in this class passes a null title.
     */
    sealed interface Dialog {
        data object ConfirmLogout : Dialog
        data object ConfirmDeleteAccount : Dialog
        data object ConfirmPushOff : Dialog
        data object ConfirmEmailOff : Dialog
        data class Info(val title: String?, val message: String) : Dialog
    }

    /**
     * All writes go through update, which retries its lambda against the latest value, so fields
     * written by concurrent coroutines are not lost.
     */
    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * Push and email default to true when there is no user, because the elvis fallbacks apply.
     */
    fun load() {
        val user = sdk.currentUser.value
        _uiState.update {
            it.copy(
                user = user,
                pushEnabled = user?.pushNotificationsEnabled ?: true,
                emailEnabled = user?.emailNotificationsEnabled ?: true,
                privacyOptIn = sdk.privacyStatus == IGIPrivacyStatus.OptIn,
            )
        }
        // The three fetches run concurrently in viewModelScope and each writes only its own field,
        // so their finishing order does not matter; they are cancelled when the ViewModel is
        // cleared.
        if (user != null) {
            viewModelScope.launch { fetchPointsBalance() }
            viewModelScope.launch { fetchCreditBalance() }
            viewModelScope.launch { fetchSellerStatus() }
        } else {
            // When signed out, the balances and seller status are cleared so values from a
            // previous account do not remain visible.
            _uiState.update {
                it.copy(
                    pointsBalance = null,
                    creditBalance = null,
                    sellerStatus = SellerStatus.Unknown,
                )
            }
        }
    }

    /**
     * The SDK value is set before the UI flag, with no confirmation step; true maps to OptIn and
     * false to OptOut.
     */
    fun onPrivacyToggleChanged(optIn: Boolean) {
        sdk.privacyStatus =
            if (optIn) IGIPrivacyStatus.OptIn else IGIPrivacyStatus.OptOut
        _uiState.update { it.copy(privacyOptIn = optIn) }
    }

    fun refresh() {
        load()
    }

    /**
     * Fetch the live loyalty-points balance via the SDK, preferring
     * `pointsBalance`, then `available`, then `total`; null on failure.
     */
    private suspend fun fetchPointsBalance() {
        // runCatching turns any thrown exception into null, so a failed fetch shows as a null
        // balance rather than an error dialog.
        val details = runCatching { sdk.getUserLoyaltyPoints() }.getOrNull()
        // The first non-null field wins; for example, pointsBalance null and available 120.0 gives
        // 120.0, and all three null gives null.
        val balance = details?.pointsBalance ?: details?.available ?: details?.total
        _uiState.update { it.copy(pointsBalance = balance) }
    }

    /**
     * Fetch the live store-credit balance; null on failure.
     */
    private suspend fun fetchCreditBalance() {
        val response = runCatching { sdk.getUserCreditBalance() }.getOrNull()
        val balance = response?.balance
        _uiState.update { it.copy(creditBalance = balance) }
    }

    /**
     * Fetch the current Stripe seller status via the SDK and map it to a
     * [SellerStatus]; [SellerStatus.Unknown] on failure.
     */
    private suspend fun fetchSellerStatus() {
        val details = runCatching { sdk.getStripeSellerStatus() }.getOrNull()
        if (details == null) {
            _uiState.update { it.copy(sellerStatus = SellerStatus.Unknown) }
            return
        }
        val vendor = details.vendorStatus.orEmpty()
        val approved = vendor.equals("approved", ignoreCase = true)
        // The branch order matters because requirements outrank the vendor text. "approved" with
        // requirements gives ActionRequired, and "approved" without them gives Approved.
        // "restricted" without requirements gives Custom("Restricted"), and an empty or null
        // vendorStatus without requirements gives Pending.
        val status = when {
            approved && !details.hasRequirements -> SellerStatus.Approved
            details.hasRequirements -> SellerStatus.ActionRequired
            vendor.isNotEmpty() -> SellerStatus.Custom(
                vendor.replaceFirstChar { it.uppercaseChar() },
            )
            else -> SellerStatus.Pending
        }
        _uiState.update { it.copy(sellerStatus = status) }
    }

    /**
     * Result handed back to the caller of fetchSellerOnboardingUrl instead of being stored in
     * UiState.
     */
    sealed interface SellerOnboardingResult {
        data class Success(val url: String) : SellerOnboardingResult
        data class Failure(val message: String) : SellerOnboardingResult
    }

    /**
     * Fetch a fresh seller-onboarding URL via
     * `sdk.stripeEmbeddedSellerOnboardingURL(returnUrl)`. Falls back to
     * the server's message, or a generic one, when no URL comes back.
     */
    suspend fun fetchSellerOnboardingUrl(): SellerOnboardingResult {
        // Only IGISdkError is caught; any other exception propagates to the coroutine that called
        // this suspend function.
        return try {
            val response = sdk.stripeEmbeddedSellerOnboardingURL(
                RETURN_URL,
            )
            val raw = response.raw
            // A missing URL, a non-string URL and a blank URL all count as absent, which leads to
            // the Failure branch.
            val url = (raw[ACCOUNT_LINK_URL_KEY] as? String)?.takeIf { it.isNotBlank() }
            if (url != null) {
                SellerOnboardingResult.Success(url)
            } else {
                val message = raw[MESSAGE_KEY] as? String
                SellerOnboardingResult.Failure(
                    message?.takeIf { it.isNotBlank() }
                        ?: "Server did not return a seller onboarding URL.",
                )
            }
        } catch (error: IGISdkError) {
            // Falls back to an empty message when the error carries none.
            SellerOnboardingResult.Failure(error.message ?: "")
        }
    }

    // ---- Notifications ----

    fun onPushToggleChanged(enabled: Boolean) {
        // A no-op when no user is loaded, so load must have run with a signed-in user first.
        val current = _uiState.value.user ?: return
        // Only switching off a preference that the cached user has on asks for confirmation;
        // switching on, or off when the cached user already has it off, applies directly.
        if (!enabled && current.pushNotificationsEnabled) {
            _uiState.update { it.copy(dialog = Dialog.ConfirmPushOff) }
            return
        }
        applyPushChange(enabled)
    }

    fun onEmailToggleChanged(enabled: Boolean) {
        val current = _uiState.value.user ?: return
        if (!enabled && current.emailNotificationsEnabled) {
            _uiState.update { it.copy(dialog = Dialog.ConfirmEmailOff) }
            return
        }
        applyEmailChange(enabled)
    }

    /**
     * The dialog is cleared before the change is applied, so a failure can set its own Info dialog
     * afterwards.
     */
    fun onConfirmPushOff() {
        _uiState.update { it.copy(dialog = null) }
        applyPushChange(false)
    }

    fun onConfirmEmailOff() {
        _uiState.update { it.copy(dialog = null) }
        applyEmailChange(false)
    }

    private fun applyPushChange(enabled: Boolean) {
        // Optimistic flip so the switch tracks the user's intent;
        // reverted if the SDK call fails.
        _uiState.update { it.copy(pushEnabled = enabled) }
        // On success both flags come from the returned user, so the server's values override the
        // optimistic one.
        viewModelScope.launch {
            try {
                val updated = sdk.enablePushNotifications(enabled)
                _uiState.update {
                    it.copy(
                        user = updated,
                        pushEnabled = updated.pushNotificationsEnabled,
                        emailEnabled = updated.emailNotificationsEnabled,
                    )
                }
            } catch (error: IGISdkError) {
                // Setting !enabled puts the switch back to where it was before the optimistic
                // flip.
                _uiState.update {
                    it.copy(
                        pushEnabled = !enabled,
                        dialog = Dialog.Info(
                            title = null,
                            message = error.message ?: "",
                        ),
                    )
                }
            }
        }
    }

    /**
     * Same optimistic-update-then-revert flow as applyPushChange, for the email flag.
     */
    private fun applyEmailChange(enabled: Boolean) {
        _uiState.update { it.copy(emailEnabled = enabled) }
        viewModelScope.launch {
            try {
                val updated = sdk.enableEmailNotifications(enabled)
                _uiState.update {
                    it.copy(
                        user = updated,
                        pushEnabled = updated.pushNotificationsEnabled,
                        emailEnabled = updated.emailNotificationsEnabled,
                    )
                }
            } catch (error: IGISdkError) {
                _uiState.update {
                    it.copy(
                        emailEnabled = !enabled,
                        dialog = Dialog.Info(
                            title = null,
                            message = error.message ?: "",
                        ),
                    )
                }
            }
        }
    }

    // ---- Account ----

    fun onLogoutTapped() {
        _uiState.update { it.copy(dialog = Dialog.ConfirmLogout) }
    }

    /**
     * load runs after logOut and re-reads sdk.currentUser, so the state follows whatever logOut
     * leaves behind.
     */
    fun onLogoutConfirmed() {
        _uiState.update { it.copy(dialog = null) }
        sdk.logOut()
        load()
    }

    fun onDeleteAccountTapped() {
        _uiState.update { it.copy(dialog = Dialog.ConfirmDeleteAccount) }
    }

    /**
     * isSubmitting stays true while the delete request is in flight.
     */
    fun onDeleteAccountConfirmed() {
        _uiState.update { it.copy(isSubmitting = true, dialog = null) }
        viewModelScope.launch {
            try {
                sdk.deleteAccount()
                // load runs before isSubmitting is cleared, so the flag drops only after the state
                // has been rebuilt.
                load()
                _uiState.update { it.copy(isSubmitting = false) }
            } catch (error: IGISdkError) {
                _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        dialog = Dialog.Info(
                            title = null,
                            message = error.message ?: "",
                        ),
                    )
                }
            }
        }
    }

    /**
     * Dismissing only clears the dialog and leaves switches unchanged; for a declined turn-off,
     * uiState's pushEnabled or emailEnabled was never changed.
     */
    fun onDialogDismissed() {
        _uiState.update { it.copy(dialog = null) }
    }

    /**
     * Re-runs load so the state and the three fetches reflect the newly signed-in user.
     */
    fun onAuthenticated() {
        load()
    }

    private companion object {
        // Return URL handed to the seller-onboarding request.
        const val RETURN_URL = "https://marketplace.example/?stripe_returned=true"
        /**
         * Keys read from the onboarding response's raw map.
         */
        const val ACCOUNT_LINK_URL_KEY = "account_link_url"
        const val MESSAGE_KEY = "message"
    }
}
