package com.evrivia.sdk.ui.tradablePortfolio

import androidx.compose.runtime.Composable
import com.evrivia.sdk.data.model.IGIRequestItem

// PHASE-2 PLACEHOLDER: replace with the real screen.
@Composable
fun TradablePortfolioScreen(onRequestItemTapped: (IGIRequestItem) -> Unit, onBackTapped: () -> Unit) {}
