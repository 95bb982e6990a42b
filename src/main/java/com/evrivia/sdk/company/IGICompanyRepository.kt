/*
 * Fetches the company settings over the REST API with the API key from the shared context, then
 * maps the loosely typed company map into typed settings with defaults. A non-successful response
 * is thrown as the error parser's result, and an IOException is thrown as a network error. If the
 * response carries a non-blank Stripe publishable key, Stripe's payment configuration is also
 * initialised. The context must hold an API key first.
 */
package com.evrivia.sdk.company

import android.content.Context
import android.util.Log
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.config.IGIContext
import com.evrivia.sdk.data.api.IGIApi
import com.evrivia.sdk.data.api.IGIApiErrorParser
import com.evrivia.sdk.data.dto.CompanySettingsResponseDto
import com.evrivia.sdk.data.model.IGICompanySettings
import com.stripe.android.PaymentConfiguration
import java.io.IOException

/**
 * Company-scoped API surface. Loads the company settings and parses
 * them into [IGICompanySettings].
 */
class IGICompanyRepository internal constructor(
    private val api: IGIApi,
    private val context: IGIContext,
    private val errorParser: IGIApiErrorParser,
    private val appContext: Context
) {

    /**
     * Reads the company settings. When the response carries a
     * `stripe_publishable_key`, also runs `PaymentConfiguration.init`
     * with it.
     */
    suspend fun getCompanySettings(): IGICompanySettings {
        val key = requireApiKey()
        val response = runNetwork { api.getCompanySettings(key) }
        if (!response.isSuccessful) throw errorParser.parse(response)

        // A missing body or company field gives an empty map, so showAds becomes false and the
        // leaderboard and marketplace flags become true.
        val raw = response.body()?.company ?: emptyMap()
        // A non-string or blank value counts as absent, so Stripe is not initialised and the field
        // is null.
        val stripePublishableKey = (raw["stripe_publishable_key"] as? String)?.takeIf { it.isNotBlank() }

        // Configure Stripe with the company's key; failures are only logged.
        stripePublishableKey?.let {
            try {
                PaymentConfiguration.init(appContext, it)
            } catch (t: Throwable) {
                // Throwable is caught so a Stripe failure cannot stop the settings from being
                // returned.
                Log.w(TAG, "Stripe PaymentConfiguration.init failed", t)
            }
        }

        // The id uses toString, so a numeric 42 becomes "42". Other fields use as?, so a value of
        // the wrong type becomes null.
        return IGICompanySettings(
            companyId          = raw["id"]?.toString(),
            companyName        = raw["name"] as? String,
            logoUrl            = raw["logo_url"] as? String,
            primaryColor       = raw["primary_color"] as? String,
            secondaryColor     = raw["secondary_color"] as? String,
            showAds            = raw["show_ads"] as? Boolean ?: false,
            showLeaderboard    = raw["show_leaderboard"] as? Boolean ?: true,
            showMarketplace    = raw["show_marketplace"] as? Boolean ?: true,
            stripePublishableKey = stripePublishableKey,
            raw                = raw
        )
    }

    private fun requireApiKey(): String {
        val key = context.apiKey.value
        // A key of only whitespace also counts as not initialised.
        if (key.isBlank()) throw IGISdkError.NotInitialized
        return key
    }

    /**
     * Only an IOException is wrapped; any other exception propagates unchanged. Because the
     * function is inline, the suspend API call can run inside the block.
     */
    private inline fun <T> runNetwork(block: () -> T): T =
        try { block() } catch (e: IOException) { throw IGISdkError.Network(e) }

    private companion object { const val TAG = "IGICompanyRepository" }
}
