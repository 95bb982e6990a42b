package com.evrivia.sdk.ui.giveaways

import androidx.compose.runtime.Composable
import com.evrivia.sdk.data.model.IGIItem

// PHASE-2 PLACEHOLDER: replace with the real screen.
@Composable
fun GiveawaysScreen(onItemTapped: (IGIItem) -> Unit, onBackTapped: () -> Unit) {}
