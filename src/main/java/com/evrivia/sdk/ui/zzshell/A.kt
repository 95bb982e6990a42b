package com.evrivia.sdk.ui.itemDetail
import androidx.compose.runtime.Composable
import com.evrivia.sdk.data.model.IGIItem
// SHELL PLACEHOLDER
@Composable internal fun IGIItemDetailScreen(item: IGIItem, callbacks: IGIItemDetailCallbacks) {}
