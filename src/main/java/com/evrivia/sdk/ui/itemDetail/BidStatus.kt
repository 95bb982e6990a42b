/*
 * Pairs a bid status label with the color it is shown in.
 */
package com.evrivia.sdk.ui.itemDetail

import androidx.compose.ui.graphics.Color

private data class BidStatus(val label: String, val color: Color)
