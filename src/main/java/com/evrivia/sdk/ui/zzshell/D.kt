package com.evrivia.sdk.ui.search
import androidx.compose.runtime.Composable
import com.evrivia.sdk.data.model.IGIItem
// SHELL PLACEHOLDER
@Composable fun IGISearchScreen(onBack: () -> Unit, onItemSelected: (IGIItem) -> Unit) {}
