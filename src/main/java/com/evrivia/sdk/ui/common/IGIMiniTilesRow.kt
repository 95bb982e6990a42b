/*
 * Draws a horizontal strip of four tappable shortcut tiles, each an icon above a short label in
 * the theme's primary color. The public composable fixes each tile's order, icon and string
 * resource, and takes one callback per tile. The private MiniTile draws a single tile and makes
 * its whole column clickable. The caller's modifier shapes the row, while each tile's weight is
 * built in the row scope and passed down to MiniTile. No state is kept, so a tap only invokes that
 * tile's callback.
 */
package com.evrivia.sdk.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrivia.sdk.R

/**
 * This is a minimum rather than a fixed height, so the row can grow when a two-line label makes a
 * tile taller.
 */
private val MiniTileRowHeight = 76.dp

/**
 * Row of four equally weighted mini tiles, at least [MiniTileRowHeight] tall.
 */
@Composable
fun IGIMiniTilesRow(
    onBuyNowSpecialsTapped: () -> Unit,
    onPartnerCollectionTapped: () -> Unit,
    onGiveawaysTapped: () -> Unit,
    onPointsRewardsTapped: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, with full width, minimum height and side padding chained
    // after it. For example, on a 360dp-wide screen, 16dp of side padding and three 8dp gaps leave
    // 320dp, which gives each tile 80dp.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = MiniTileRowHeight)
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Modifier.weight only exists inside RowScope, so it is built here and handed to MiniTile.
        // The order of these four calls is the left-to-right order on screen.
        MiniTile(
            icon = Icons.Filled.ShoppingCart,
            labelRes = R.string.igi_mini_tile_buy_now_specials,
            onClick = onBuyNowSpecialsTapped,
            modifier = Modifier.weight(1f),
        )
        MiniTile(
            icon = Icons.Filled.GridView,
            labelRes = R.string.igi_mini_tile_partner_collection,
            onClick = onPartnerCollectionTapped,
            modifier = Modifier.weight(1f),
        )
        MiniTile(
            icon = Icons.Filled.CardGiftcard,
            labelRes = R.string.igi_mini_tile_giveaways,
            onClick = onGiveawaysTapped,
            modifier = Modifier.weight(1f),
        )
        MiniTile(
            icon = Icons.Filled.Star,
            labelRes = R.string.igi_mini_tile_points_rewards,
            onClick = onPointsRewardsTapped,
            modifier = Modifier.weight(1f),
        )
    }
}

@Composable
private fun MiniTile(
    icon: ImageVector,
    labelRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Because clickable comes before padding, the touch area includes the 4dp of vertical padding.
    Column(
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The null description leaves the icon unannounced, so the label below carries the tile's
        // meaning.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The explicit fontSize, fontWeight and color take precedence over labelSmall's values. At
        // 10sp, text past two lines ends in an ellipsis.
        Text(
            text = stringResource(labelRes),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 10.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
