/*
 * Pairs a text label with the Compose color it is drawn in.
 */
package com.evrivia.sdk.ui.itemDetail

import androidx.compose.ui.graphics.Color

internal data class ReserveState(val label: String, val color: Color)
