package com.evrivia.sdk.ui.currentActivity

import androidx.compose.ui.graphics.Color

/** A text shown in the right column, together with the color it is drawn in. */
internal data class RightColumnEntry(val text: String, val color: Color)
