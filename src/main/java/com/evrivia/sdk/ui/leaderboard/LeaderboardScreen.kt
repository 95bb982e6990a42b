package com.evrivia.sdk.ui.leaderboard

import androidx.compose.runtime.Composable

// PHASE-2 PLACEHOLDER: replace with the real screen.
@Composable
fun LeaderboardScreen(onBackTapped: () -> Unit) {}
