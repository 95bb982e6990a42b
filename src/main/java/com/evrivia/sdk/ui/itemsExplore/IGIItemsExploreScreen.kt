package com.evrivia.sdk.ui.itemsExplore

import androidx.compose.runtime.Composable

// PHASE-2 PLACEHOLDER: replace with the real screen.
@Composable
fun IGIItemsExploreScreen(source: IGIItemsSource, callbacks: IGIItemsExploreCallbacks) {}
