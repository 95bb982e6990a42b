/*
 * Keeps the privacy choice as one boolean in private shared preferences. Each access fetches the
 * preferences again, and writes go through apply, so they are not written to disk synchronously.
 */
package com.evrivia.sdk.privacy

import android.content.Context
import android.content.SharedPreferences

class IGIPrivacyStore(
    private val appContext: Context,
) {
    private val prefs: SharedPreferences
        get() = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var status: IGIPrivacyStatus
        get() = if (prefs.getBoolean(KEY_OPT_IN, false)) IGIPrivacyStatus.OptIn else IGIPrivacyStatus.OptOut
        set(value) {
            prefs.edit().putBoolean(KEY_OPT_IN, value == IGIPrivacyStatus.OptIn).apply()
        }

    private companion object {
        const val PREFS_NAME = "igi_privacy_prefs"
        const val KEY_OPT_IN = "privacy_opt_in"
    }
}
