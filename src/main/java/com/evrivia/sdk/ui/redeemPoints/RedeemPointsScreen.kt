package com.evrivia.sdk.ui.redeemPoints

import androidx.compose.runtime.Composable
import com.evrivia.sdk.data.model.IGIItem

// PHASE-2 PLACEHOLDER: replace with the real screen.
@Composable
fun RedeemPointsScreen(onBackTapped: () -> Unit, onItemTapped: (IGIItem) -> Unit) {}
