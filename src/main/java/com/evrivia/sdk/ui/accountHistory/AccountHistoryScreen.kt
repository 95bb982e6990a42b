package com.evrivia.sdk.ui.accountHistory

import androidx.compose.runtime.Composable
import com.evrivia.sdk.data.model.IGIRequestItem

// PHASE-2 PLACEHOLDER: replace with the real screen.
@Composable
fun AccountHistoryScreen(onRequestItemTapped: (IGIRequestItem) -> Unit) {}
