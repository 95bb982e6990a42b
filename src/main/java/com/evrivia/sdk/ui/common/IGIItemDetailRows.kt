/*
 * Compose rows for an item detail screen: an offer-type row, a time-left row and a view-count row,
 * each laying out a muted label against a value. The offer-type row does not show its dialog
 * itself; it hands an IGIItemInfoDialog.OfferType to the caller's onInfoClick. The time-left row
 * recomposes on a clock tick so its text stays current. The views row formats its count with
 * formatShortNumber, a plain function callers can use outside Compose.
 */
package com.evrivia.sdk.ui.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evrivia.sdk.R
import com.evrivia.sdk.data.model.IGIItem
import java.util.Locale
import kotlin.math.floor

/**
 * Offer-type row: "Offer Type  Xmart ⓘ". Tapping anywhere on the row
 * opens the offer-type info dialog.
 */
@Composable
fun IGIOfferTypeRow(
    item: IGIItem,
    onInfoClick: (IGIItemInfoDialog) -> Unit,
    modifier: Modifier = Modifier,
) {
    val info = IGIOfferTypeInfo.forItem(item)
    // clickable comes before padding, so the vertical padding is inside the tap target and the
    // whole padded row opens the dialog with the same info used for the title and tint.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onInfoClick(IGIItemInfoDialog.OfferType(info)) }
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(id = R.string.igi_item_detail_section_offer_type),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The weighted spacer takes the free width, pushing the title and icon to the row's end.
        Spacer(Modifier.weight(1f))
        Text(
            text = info.title,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            color = info.color,
        )
        Spacer(Modifier.size(4.dp))
        Icon(
            imageVector = Icons.Filled.Info,
            contentDescription = stringResource(id = R.string.igi_item_detail_offer_type_info),
            modifier = Modifier.size(14.dp),
            tint = info.color,
        )
    }
}

// ── Time-left row — "Time left  2h 05m", ticking while a countdown runs

@Composable
fun IGITimeLeftRow(
    item: IGIItem,
    modifier: Modifier = Modifier,
) {
    // Tick every second while a countdown runs, otherwise hourly, as the item card does.
    val nowSec = rememberNowEpochSeconds(if (item.shouldStartTimer()) 1L else 3600L)
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = item.timeLeftTitleString(),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.weight(1f))
        // nowSec is passed in so each new tick recomputes this text; the tick rate follows
        // shouldStartTimer.
        Text(
            text = item.timeLeftAsString(nowSec),
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

// ── Views row — subtle "1.2K views"

@Composable
fun IGIViewsRow(
    viewCount: Int,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // The Int count is widened to Long to fit formatShortNumber.
        Text(
            text = formatShortNumber(viewCount.toLong()),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.size(4.dp))
        Text(
            text = stringResource(id = R.string.igi_item_detail_views),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

// ── Number formatter — 1000 → "1K", 1234 → "1.2K", 1_500_000 → "1.5M" ──

fun formatShortNumber(value: Long): String {
    // Negatives are formatted as their magnitude with a leading minus, so -1500 gives "-1.5K".
    if (value < 0) return "-${formatShortNumber(-value)}"
    if (value < 1000) return value.toString()
    // The first bound the value falls under picks the unit. For example, 999_999 divides by 1000
    // to 999.999, which truncates to 999.9, giving "999.9K" rather than rounding up to "1000.0K".
    val (divisor, suffix) = when {
        value < 1_000_000 -> 1_000.0 to "K"
        value < 1_000_000_000 -> 1_000_000.0 to "M"
        value < 1_000_000_000_000 -> 1_000_000_000.0 to "B"
        else -> 1_000_000_000_000.0 to "T"
    }
    // Truncate (not round) to one decimal place.
    val truncated = floor(value / divisor * 10.0) / 10.0
    // After truncation, 1000 gives 1.0, which is whole, so "1K" is produced; 1234 gives 1.2, which
    // is not.
    val isWhole = truncated == floor(truncated)
    // Drop the trailing ".0" for whole numbers.
    val numberPart = if (isWhole) {
        // Otherwise "%.1f" with Locale.US keeps a dot as the decimal separator whatever the device
        // locale.
        truncated.toLong().toString()
    } else {
        "%.1f".format(Locale.US, truncated)
    }
    return numberPart + suffix
}
