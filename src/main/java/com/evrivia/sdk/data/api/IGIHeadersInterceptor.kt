package com.evrivia.sdk.data.api

import android.os.Build
import com.evrivia.sdk.config.IGIBuildConfig
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Standard IGI SDK headers:
 * - `igi-sdk-version` / `igi-build-number` — from [IGIBuildConfig].
 * - `igi-device` / `igi-os` / `igi-os-version` — from [android.os.Build].
 *
 * Applied unconditionally on every request.
 */
class IGIHeadersInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any existing value, so these always override caller-set headers of the
        // same names.
        val request = chain.request().newBuilder()
            .header("igi-sdk-version", IGIBuildConfig.SDK_VERSION)
            .header("igi-build-number", IGIBuildConfig.BUILD_NUMBER)
            .header("igi-device", Build.MODEL ?: "unknown")
            .header("igi-os", IGIBuildConfig.OS_NAME)
            .header("igi-os-version", Build.VERSION.RELEASE ?: "unknown")
            .build()

        return chain.proceed(request)
    }
}
