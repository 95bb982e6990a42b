package com.evrivia.sdk.ui.receipt
import androidx.compose.runtime.Composable
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIRequestItem
// SHELL PLACEHOLDER
@Composable internal fun ReceiptScreen(requestItem: IGIRequestItem, onBack: () -> Unit, onContactSupport: () -> Unit, onViewItem: (IGIItem) -> Unit) {}
