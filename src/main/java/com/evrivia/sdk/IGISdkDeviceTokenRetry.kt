package com.evrivia.sdk

import android.util.Log

/**
 * Retries the device token upload when the app comes to the foreground.
 * [IGIAuthRepository.uploadDeviceTokenIfStale] decides whether an upload is
 * needed. Failures are logged and swallowed so they never affect foreground
 * behavior.
 */
internal suspend fun retryDeviceTokenUpload(sdk: IGISdk) {
    // runCatching also catches CancellationException, so a cancelled retry is logged as a warning
    // instead of propagating.
    runCatching { sdk.authRepository.uploadDeviceTokenIfStale() }
        .onFailure { Log.w("IGISdk", "Device token retry on foreground failed", it) }
}
