package com.evrivia.sdk.ui.transactionHistory
import androidx.compose.runtime.Composable
import com.evrivia.sdk.data.model.IGIItem
// SHELL PLACEHOLDER
@Composable internal fun TransactionHistoryScreen(item: IGIItem, onBack: () -> Unit) {}
