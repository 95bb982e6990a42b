/*
 * Holds a company's branding, feature flags and payment key as typed fields, alongside an untyped
 * raw map of values.
 */
package com.evrivia.sdk.data.model

public data class IGICompanySettings(
    val companyId: String?,
    val companyName: String?,
    val logoUrl: String?,
    val primaryColor: String?,
    val secondaryColor: String?,
    val showAds: Boolean,
    val showLeaderboard: Boolean,
    val showMarketplace: Boolean,
    val stripePublishableKey: String?,
    val raw: Map<String, Any?>
)
