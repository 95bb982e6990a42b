package com.evrivia.sdk.auth

import android.content.Context
import android.content.SharedPreferences
import com.evrivia.sdk.config.IGIContext
import java.util.UUID

/**
 * Keeps the host's FCM token, the token last uploaded to the server and a per-install device id.
 * The upload marker is kept per environment, so switching environments uploads the token again.
 */
class IGIDeviceTokenStore(appContext: Context, private val igiContext: IGIContext) {

    private val prefs: SharedPreferences =
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val uploadMarkerKey: String
        get() = KEY_LAST_UPLOADED_PREFIX + igiContext.environment.value.name

    fun getFcmToken(): String? = prefs.getString(KEY_FCM_TOKEN, null)

    fun setFcmToken(token: String) {
        prefs.edit().putString(KEY_FCM_TOKEN, token).apply()
    }

    fun getLastUploadedFcmToken(): String? = prefs.getString(uploadMarkerKey, null)

    fun setLastUploadedFcmToken(token: String) {
        prefs.edit().putString(uploadMarkerKey, token).apply()
    }

    fun clearUploadMarker() {
        prefs.edit().remove(uploadMarkerKey).apply()
    }

    /** A random id made once per install; sent as the device's physical_address. */
    fun getPhysicalAddress(): String = prefs.getString(KEY_PHYSICAL_ADDRESS, null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_PHYSICAL_ADDRESS, it).apply() }

    private companion object {
        const val PREFS_NAME = "igi_device_token_prefs"
        const val KEY_FCM_TOKEN = "fcm_token"
        const val KEY_LAST_UPLOADED_PREFIX = "last_uploaded_fcm_token_"
        const val KEY_PHYSICAL_ADDRESS = "physical_address"
    }
}
