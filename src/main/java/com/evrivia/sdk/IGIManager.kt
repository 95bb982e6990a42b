package com.evrivia.sdk

import android.content.Context

import com.evrivia.sdk.config.IGIEnvironment
import com.evrivia.sdk.data.model.IGIUser
import com.evrivia.sdk.internal.IGISdkContainer
import com.evrivia.sdk.privacy.IGIPrivacyStatus
import com.evrivia.sdk.realtime.IGIPusherClient

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class IGIManager private constructor() {
    @Volatile
    private var applicationContext: Context? = null
    /**
     * SupervisorJob keeps one failed call from cancelling the others. Main.immediate delivers
     * callbacks on the main thread, without re-dispatch when already there.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Throws IllegalStateException until initialize has run, so every member that goes through sdk
     * or pusher does too.
     */
    private val container: IGISdkContainer
        get() {
            val ctx = applicationContext
                ?: error("IGIManager not initialized. Call IGIManager.getInstance().initialize(apiKey, sdkMode, subDomain, context) first.")
            return IGISdkContainer.get(ctx)
        }

    val sdk: IGISdk get() = container.sdk

    val pusher: IGIPusherClient get() = container.pusherClient

    /**
     * Unlike sdk, this returns null instead of throwing when not yet initialized.
     */
    val currentUser: IGIUser?
        get() = applicationContext?.let { IGISdkContainer.get(it).sdk.currentUser.value }

    // Runs the block on the manager's scope and reports its result or failure to the callback.
    private fun launch(callback: IGIManagerCallback?, block: suspend () -> Any?) {
        scope.launch {
            // Exactly one side reaches the callback: (value, null) on success, (null, error) on
            // failure. A call that returns null reports (null, null).
            val result = runCatching { block() }
            callback?.responseReceived(result.getOrNull(), result.exceptionOrNull())
        }
    }

    /** Convenience: takes the string SDK mode (IGIManager.IGI_SDK_*_MODE). */
    @JvmOverloads
    fun initialize(apiKey: String, sdkMode: String, subDomain: String, context: Context, callback: IGIManagerCallback? = null) {
        // A mode string that fromModeId rejects goes to the callback instead of being thrown.
        runCatching { initialize(apiKey, IGIEnvironment.fromModeId(sdkMode), subDomain, context, callback) }
            .onFailure { callback?.responseReceived(null, it) }
    }

    @JvmOverloads
    fun initialize(apiKey: String, environment: IGIEnvironment, subDomain: String, context: Context, callback: IGIManagerCallback? = null) {
        // Double-checked set: only the first call's context is kept, and later calls with another
        // context reuse it. The application context is stored so an Activity passed in is not
        // retained.
        if (applicationContext == null) synchronized(this) {
            if (applicationContext == null) applicationContext = context.applicationContext
        }
        // The context is set above, so container resolves here. Success is reported as (null,
        // null).
        runCatching {
            sdk.initialize(apiKey, environment, subDomain)
            callback?.responseReceived(null, null)
        }.onFailure { callback?.responseReceived(null, it) }
    }

    fun canLogin(): Boolean = sdk.canLogin()

    fun logOut() = sdk.logOut()

    fun setDeviceToken(fcmToken: String) = sdk.setDeviceToken(fcmToken)

    fun updateDeviceToken(fcmToken: String, callback: IGIManagerCallback?) =
        launch(callback) { sdk.setDeviceToken(fcmToken) }

    /** The app's privacy choices for this device. */
    var privacyStatus: IGIPrivacyStatus
        get() = sdk.privacyStatus
        set(status) { sdk.setPrivacyStatus(status) }

    /**
     * Routes an FCM data-message to the SDK.
     */
    fun handleRemoteMessage(data: Map<String, String>?): Boolean = sdk.handleRemoteMessage(data)

    /**
     * Checks whether [data] should be handled.
     */
    fun shouldHandleRemoteMessage(data: Map<String, String>?): Boolean = sdk.shouldHandleRemoteMessage(data)

    fun getCompanySettings(callback: IGIManagerCallback?) =
        launch(callback) { sdk.getCompanySettings() }

    fun login(email: String, password: String, callback: IGIManagerCallback?) =
        launch(callback) { sdk.login(email, password) }

    /** [dateOfBirth] as a JVM/Java [Date]. */
    @JvmOverloads
    fun signUp(
        firstName: String,
        lastName: String,
        dateOfBirth: Date,
        email: String,
        password: String,
        referralCode: String? = null,
        callback: IGIManagerCallback? = null,
    ) = launch(callback) {
        sdk.signUp(
            firstName = firstName, lastName = lastName, email = email, password = password,
            dateOfBirth = dateOfBirth, referralCode = referralCode,
        )
    }

    fun loginWithFirebase(firebaseToken: String, callback: IGIManagerCallback?) =
        launch(callback) { sdk.loginWithFirebase(firebaseToken) }

    fun loginWithTicketmaster(accountId: String, customerId: String, callback: IGIManagerCallback?) =
        launch(callback) { sdk.loginWithTicketmaster(accountId, customerId) }

    /** Legacy alias. */
    @Deprecated("Renamed — the legacy spelling 'TickerMaster' was a typo.", ReplaceWith("loginWithTicketmaster(accountId, customerId, callback)"))
    fun loginWithTickerMaster(accountId: String, customerId: String, callback: IGIManagerCallback?) =
        loginWithTicketmaster(accountId, customerId, callback)

    companion object {
        @JvmField
        val IGI_SDK_DEV_MODE: String = IGIEnvironment.DEVELOPMENT.modeId

        @JvmField
        val IGI_SDK_SANDBOX_MODE: String = IGIEnvironment.SANDBOX.modeId

        @JvmField
        val IGI_SDK_PRODUCTION_MODE: String = IGIEnvironment.PRODUCTION.modeId

        const val DEFAULT_STRIPE_API_VERSION = "2024-06-20"
        const val ANALYTICS_DEFAULT_CURRENCY = "USD"

        @Volatile
        private var instance: IGIManager? = null

        // Lazily created singleton, guarded by double-checked locking.
        @JvmStatic
        fun getInstance(): IGIManager =
            instance ?: synchronized(this) {
                instance ?: IGIManager().also { instance = it }
            }

        // Static entry point. It still throws if initialize has not been called.
        fun shouldHandleRemoteMessage(data: Map<String, String>?): Boolean =
            getInstance().shouldHandleRemoteMessage(data)
    }
}
