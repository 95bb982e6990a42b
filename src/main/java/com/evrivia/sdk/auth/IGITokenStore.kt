package com.evrivia.sdk.auth

import android.content.Context
import android.content.SharedPreferences

/** Persists the signed-in user's access token, sent raw as the Authorization header. */
class IGITokenStore(private val appContext: Context) {

    private val prefs: SharedPreferences =
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** Null when nobody is signed in. */
    var accessToken: String?
        get() = prefs.getString(KEY_ACCESS_TOKEN, null)
        set(value) {
            prefs.edit().putString(KEY_ACCESS_TOKEN, value).apply()
        }

    fun clear() {
        prefs.edit().remove(KEY_ACCESS_TOKEN).apply()
    }

    /**
     * Moves a token that an earlier SDK version kept in its own preferences file into this store,
     * so an upgrade keeps the user signed in. A token already held here wins.
     */
    fun migrateLegacyTokenIfPresent() {
        val legacy = appContext.getSharedPreferences(LEGACY_PREFS_NAME, Context.MODE_PRIVATE)
        val token = legacy.getString(KEY_ACCESS_TOKEN, null) ?: return
        if (accessToken.isNullOrBlank() && token.isNotBlank()) accessToken = token
        legacy.edit().remove(KEY_ACCESS_TOKEN).apply()
    }

    private companion object {
        const val PREFS_NAME = "igi_token_prefs"
        const val LEGACY_PREFS_NAME = "igi_sdk_prefs"
        const val KEY_ACCESS_TOKEN = "access_token"
    }
}
