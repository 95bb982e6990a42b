package com.evrivia.sdk.ui.itemDetail

import com.evrivia.sdk.data.model.IGIItem

/**
 * Callback bundle for the item detail screen.
 */
data class IGIItemDetailCallbacks(
    val onNavigateBack: () -> Unit,
    val onNavigateToShipping: () -> Unit,
    val onTransactionHistoryTapped: (IGIItem) -> Unit
)
