package com.evrivia.sdk.ui.settings

/**
 * Grouped UI callbacks for the settings screen.
 */
data class SettingsCallbacks(
    val onRedeemPointsTapped: () -> Unit,
    val onSellerOnboardingTapped: () -> Unit,
    val onReportProblemTapped: () -> Unit,
    val onGiveawayRulesTapped: () -> Unit,
    val onPrivacyPolicyTapped: () -> Unit,
    val onTermsTapped: () -> Unit,
    val onFaqsTapped: () -> Unit
)
