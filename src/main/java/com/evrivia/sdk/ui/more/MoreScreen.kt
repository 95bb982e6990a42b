package com.evrivia.sdk.ui.more

import androidx.compose.runtime.Composable

// PHASE-2 PLACEHOLDER: replace with the real screen.
@Composable
fun MoreScreen(callbacks: MoreCallbacks) {}
