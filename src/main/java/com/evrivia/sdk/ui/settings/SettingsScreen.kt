package com.evrivia.sdk.ui.settings

import androidx.compose.runtime.Composable

// PHASE-2 PLACEHOLDER: replace with the real screen.
@Composable
internal fun SettingsScreen(callbacks: SettingsCallbacks, sdkVersion: String) {}
