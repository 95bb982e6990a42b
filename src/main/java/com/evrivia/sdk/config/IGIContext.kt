package com.evrivia.sdk.config

import com.evrivia.sdk.data.model.IGIUser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Single source of truth for SDK state — environment, auth, base URL,
 * current user. Every reactive surface is exposed as a [StateFlow] so
 * the host app's UI can react without polling.
 *
 * State is mutated through the internal setters; hosts should treat it
 * as read-only.
 */
class IGIContext {

    // MARK: - Auth + environment

    private val _environment = MutableStateFlow(IGIEnvironment.PRODUCTION)
    val environment: StateFlow<IGIEnvironment> = _environment.asStateFlow()

    /**
     * The empty string means "not configured"; the company repository treats a blank value as
     * NotInitialized.
     */
    private val _apiKey = MutableStateFlow("")
    val apiKey: StateFlow<String> = _apiKey.asStateFlow()

    private val _subDomain = MutableStateFlow("")
    val subDomain: StateFlow<String> = _subDomain.asStateFlow()

    private val _hereApiKey = MutableStateFlow("")
    val hereApiKey: StateFlow<String> = _hereApiKey.asStateFlow()

    // MARK: - Current user

    private val _currentUser = MutableStateFlow<IGIUser?>(null)
    val currentUser: StateFlow<IGIUser?> = _currentUser.asStateFlow()

    // MARK: - Pusher app key

    private val _pusherKey = MutableStateFlow("")
    /**
     * configure never sets this, so it stays empty until setPusherKey is called.
     */
    val pusherKey: StateFlow<String> = _pusherKey.asStateFlow()

    /** SDK-internal — sets the Pusher key. */
    internal fun setPusherKey(key: String) { _pusherKey.value = key }

    // MARK: - Computed

    /** Resolved REST base URL — `https://{sub}.{env.baseHost}`. */
    fun getBaseUrl(): String {
        standInUrl()?.let { return it }
        val sub = _subDomain.value.ifBlank { "app" }
        return "https://$sub.${_environment.value.baseHost}"
    }

    // MARK: - Mutators (internal)

    /** Seeds the driver-managed fields prior to auth. */
    internal fun configure(
        apiKey: String,
        environment: IGIEnvironment,
        subDomain: String,
        hereApiKey: String = ""
    ) {
        // These are four separate writes, so a reader in between can see the new apiKey with the
        // old environment or subdomain.
        _apiKey.value      = apiKey
        _environment.value = environment
        _subDomain.value   = subDomain
        _hereApiKey.value  = hereApiKey
    }

    /** Sets the authenticated user. */
    internal fun setCurrentUser(user: IGIUser?) { _currentUser.value = user }

    companion object {
        /**
         * JVM system property, unset in apps. Tests and the start example set it to the stand-ins'
         * `http://127.0.0.1:<port>`; REST, the HERE geocode call and Pusher then go there.
         */
        const val STAND_IN_URL_PROPERTY = "igi.sdk.standInUrl"

        fun standInUrl(): String? = System.getProperty(STAND_IN_URL_PROPERTY)?.takeIf { it.isNotBlank() }
    }
}
