package com.evrivia.sdk.ui.events

import androidx.compose.runtime.Composable

// PHASE-2 PLACEHOLDER: replace with the real screen.
@Composable
internal fun EventsScreen(callbacks: EventsCallbacks) {}
