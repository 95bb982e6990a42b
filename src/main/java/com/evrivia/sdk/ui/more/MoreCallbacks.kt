/*
 * Bundles ten handlers that take no arguments and return nothing into one value; no parameter has
 * a default, so a caller must supply every tap action.
 */
package com.evrivia.sdk.ui.more

data class MoreCallbacks(
    val onRedeemPointsTapped: () -> Unit,
    val onLeaderboardTapped: () -> Unit,
    val onBuyNowSpecialsTapped: () -> Unit,
    val onPartnerCollectionTapped: () -> Unit,
    val onGiveawaysTapped: () -> Unit,
    val onTradablePortfolioTapped: () -> Unit,
    val onMarketplaceOfferingsTapped: () -> Unit,
    val onDigitalCollectiblesTapped: () -> Unit,
    val onMarketplaceAnalyticsTapped: () -> Unit,
    val onVerifyAuthenticityTapped: () -> Unit,
)
