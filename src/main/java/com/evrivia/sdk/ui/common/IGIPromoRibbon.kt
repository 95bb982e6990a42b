/*
 * Draws a promo tag as a semi-transparent grey band rotated 45 degrees counterclockwise and
 * shifted by offsets derived from its size preset. The composable reads every dimension from a
 * Size preset in the same-named object. It breaks the text into at most two centered lines at the
 * first space.
 */
package com.evrivia.sdk.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Corner ribbon used for promo tags.
 */
@Composable
fun IGIPromoRibbon(
    text: String,
    modifier: Modifier = Modifier,
    size: IGIPromoRibbon.Size = IGIPromoRibbon.Size.Small
) {
    // The limit of 2 splits only at the first space. "Limited Offer Today" becomes "Limited" and
    // "Offer Today", shown as two lines. A single word or an empty string gives one element, which
    // is used as it is.
    val parts = text.split(' ', limit = 2)
    val displayText = if (parts.size == 2) "${parts[0]}\n${parts[1]}" else parts.firstOrNull().orEmpty()
    // For Small, x is -120/2 + 20 = -40.dp and y is 20 - 12 = 8.dp.
    val offsetX = -size.ribbonWidth / 2 + size.positionOffset
    val offsetY = size.positionOffset - 12.dp

    // Order matters here. The offset moves the box before it is rotated about its center, and
    // background comes after width so it fills the whole band. Padding follows background, so the
    // text is inset inside the grey.
    Box(
        modifier = modifier
            .offset(x = offsetX, y = offsetY)
            .rotate(-45f)
            .width(size.ribbonWidth)
            .background(Color(0xFF6B7280).copy(alpha = 0.8f))
            .padding(horizontal = size.horizontalPadding, vertical = size.verticalPadding),
        contentAlignment = Alignment.Center
    ) {
        // The line height is the font size plus 2, so Small's 10.sp text gets a 12.sp line height.
        Text(
            text = displayText,
            color = Color.White,
            fontSize = size.fontSize,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = size.tracking,
            textAlign = TextAlign.Center,
            lineHeight = (size.fontSize.value + 2).sp
        )
    }
}

/** Holds the ribbon's size presets; it shares its name with the composable above. */
object IGIPromoRibbon {
    /** Band width, corner offset, inner padding and text size of one ribbon preset. */
    enum class Size(
        val ribbonWidth: Dp,
        val positionOffset: Dp,
        val horizontalPadding: Dp,
        val verticalPadding: Dp,
        val fontSize: TextUnit,
        val tracking: TextUnit,
    ) {
        /**
         * Small is the only preset, and it is the default size.
         */
        Small(
            ribbonWidth = 120.dp,
            positionOffset = 20.dp,
            horizontalPadding = 4.dp,
            verticalPadding = 2.dp,
            fontSize = 10.sp,
            tracking = 0.5.sp,
        ),
    }
}
