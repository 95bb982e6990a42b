package com.evrivia.sdk.data.api

import com.evrivia.sdk.auth.IGITokenStore
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Attaches `Authorization: <access_token>` (raw token, not `Bearer `) to every request
 * when an access token is held. With an absent/blank token no header is sent, and a
 * request that already carries an `Authorization` header is left untouched.
 */
class IGIAuthInterceptor(
    private val tokenStore: IGITokenStore,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Read on every request, so a changed or cleared token applies from the next call on.
        val token = tokenStore.accessToken
        val request = chain.request()
        // An Authorization header set by the caller wins and is never overwritten.
        val authed = if (!token.isNullOrBlank() && request.header(HEADER_AUTH) == null) {
            request.newBuilder()
                .header(HEADER_AUTH, token)
                .build()
        } else {
            request
        }
        return chain.proceed(authed)
    }

    private companion object {
        const val HEADER_AUTH = "Authorization"
    }
}
