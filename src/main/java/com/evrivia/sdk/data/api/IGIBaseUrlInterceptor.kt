package com.evrivia.sdk.data.api

import com.evrivia.sdk.config.IGIContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Rewrites scheme/host/port of every request aimed at the placeholder host to the base
 * URL held by [IGIContext]. The base URL is read on each request, never cached, so a
 * change is reflected on the very next request.
 *
 * Fail fast: if the SDK was never initialized (blank base URL) and a request targets the
 * placeholder, throw a plain IOException rather than hitting an unresolvable
 * `placeholder.invalid`.
 */
class IGIBaseUrlInterceptor(
    private val context: IGIContext,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // Requests to any other host pass through unchanged, so absolute URLs are never
        // redirected.
        if (original.url.host != PLACEHOLDER_HOST) {
            return chain.proceed(original)
        }

        val base = context.getBaseUrl()
        if (base.isBlank()) {
            throw IOException("IGISdk not initialized — call IGISdk.initialize() before network calls")
        }

        val baseHttp = base.toHttpUrl()
        val rewritten = original.url.newBuilder()
            .scheme(baseHttp.scheme)
            .host(baseHttp.host)
            .port(baseHttp.port)
            .build()

        return chain.proceed(original.newBuilder().url(rewritten).build())
    }

    private companion object {
        const val PLACEHOLDER_HOST = "placeholder.invalid"
    }
}
