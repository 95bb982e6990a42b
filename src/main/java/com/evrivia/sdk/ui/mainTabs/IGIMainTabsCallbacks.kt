/*
 * Bundles the lambdas that report item taps, request-item taps, settings actions and three
 * argument-free taps back to the caller.
 */
package com.evrivia.sdk.ui.mainTabs

import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIRequestItem
import com.evrivia.sdk.ui.settings.SettingsCallbacks

/**
 * As a data class, equality compares these lambdas by reference, so newly created lambdas make
 * otherwise identical instances unequal.
 */
data class IGIMainTabsCallbacks(
    val onItemTapped: (IGIItem) -> Unit,
    val onRequestItemTapped: (IGIRequestItem) -> Unit,
    val settings: SettingsCallbacks,
    val onMarketplaceAnalyticsTapped: () -> Unit,
    val onVerifyAuthenticityTapped: () -> Unit,
    val onSearchTapped: () -> Unit,
)
