package com.evrivia.sdk.ui.common

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The 0xFF high byte is alpha, so these colours are fully opaque.
 */
val IGISecondaryButtonBackground = Color(0xFFF2F2F7)

val IGIScreenBackground = Color(0xFFF0F0F0)

val IGITerminalRowBackground = Color(0xFFE5E5EA)

// Black background for the action button
val IGIActionButtonBackground = Color.Black

// White content for the action button
val IGIActionButtonContent = Color.White

/**
 * Same black as the action button background.
 */
val IGIBadgeIconTint = Color.Black

// Top and bottom insets around bottom action bars
val IGIBottomActionBarTopPadding = 8.dp
val IGIBottomActionBarBottomPadding = 4.dp

// Horizontal inset for bottom action bars
val IGIBottomActionBarHorizontalPadding = 16.dp
