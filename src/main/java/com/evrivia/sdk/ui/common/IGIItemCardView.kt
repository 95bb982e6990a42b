/*
 * Renders one item as a list card: a square photo with an optional promo ribbon, a sold-raffle
 * winner overlay and a featured star, then an offer-type label, a two-line title, and a row
 * holding price and time-left on the left and tappable badges on the right. IGIItemCardView takes
 * the value from rememberLiveItem once and passes it to every section. It keeps one nullable
 * dialog state: the type label and badges set it through onOpenDialog, and IGIItemInfoDialogHost
 * receives it and clears it on dismiss. Previews build sample buy, bid and raffle items, and two
 * public helpers format a primary price label and US-style money amounts.
 */
package com.evrivia.sdk.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.evrivia.sdk.R
import com.evrivia.sdk.data.model.IGIAuctionItem
import com.evrivia.sdk.data.model.IGIBid
import com.evrivia.sdk.data.model.IGIBidItem
import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIDiscountItem
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIItemType
import com.evrivia.sdk.data.model.IGIRaffleItem
import com.evrivia.sdk.ui.itemDetail.IGIItemDetailViewModel
import com.evrivia.sdk.ui.theme.IGITheme

import java.text.NumberFormat
import java.util.Locale

// Item card pieces
//   IGIItemCardView                -> root card
//     PhotoSection                 -> square photo + overlay + promo ribbon + featured star
//     ItemTypeLabel                -> "BUY ONLY" / "BID ONLY" / "RAFFLE" / ... with info icon
//     TitleSection                 -> 2-line item title in a 50dp tall slot
//     PriceAndBadgesSection        -> left column (price + time left) + right column (badges)
//
// Each tappable badge and the type label open the shared IGIItemInfoDialogHost.

@Composable
fun IGIItemCardView(
    item: IGIItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Every section below reads this value instead of item, so the card shows what
    // rememberLiveItem returns rather than the passed-in object.
    val live = rememberLiveItem(item)
    // Keyed on the live id, so an open dialog is dropped when the card is recomposed for a
    // different item; null means no dialog is open.
    var dialogState by remember(live.id) { mutableStateOf<IGIItemInfoDialog?>(null) }
    // One setter is shared by the type label and all badges, so opening a dialog replaces any
    // other and at most one is held at a time.
    val onOpenDialog: (IGIItemInfoDialog) -> Unit = { dialogState = it }

    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 0.dp,
        shadowElevation = 3.dp,
    ) {
        // The call order fixes the vertical layout: photo, type label, title, then price and
        // badges.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            PhotoSection(live)
            // Builds the dialog from the same IGIOfferTypeInfo.forItem lookup that the label uses,
            // so the dialog matches the title and colour shown.
            ItemTypeLabel(live, onInfoTapped = { onOpenDialog(IGIItemInfoDialog.OfferType(IGIOfferTypeInfo.forItem(live))) })
            TitleSection(live)
            PriceAndBadgesSection(live, onOpenDialog = onOpenDialog)
        }
    }

    // Called outside the Surface, so the card's shape and size do not constrain it; it receives
    // null whenever no dialog is open.
    IGIItemInfoDialogHost(dialogState, onDismiss = { dialogState = null })
}

@Composable
private fun PhotoSection(item: IGIItem) {
    // Null when the item has neither a usable thumbnail nor any photo; see imageUrlFor.
    val photoUrl = imageUrlFor(item)
    // aspectRatio(1f) makes the photo a square as wide as the card. Only the top corners are
    // rounded to match the card, and surfaceVariant shows when there is no image.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant),
        contentAlignment = Alignment.TopStart,
    ) {
        // With no URL the square stays a plain surfaceVariant block.
        if (photoUrl != null) {
            AsyncImage(
                model = photoUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }

        // Box children draw in order, so the ribbon sits over the photo at top-start but under the
        // winner overlay and the star.
        promoRibbonLabel(item)?.let { label ->
            IGIPromoRibbon(text = label)
        }

        // Sold raffles are dimmed with the winner's name on top
        wonByOverlayText(item)?.let { winnerName ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.75f)),
                contentAlignment = Alignment.Center,
            ) {
                // Centred over a 75% black scrim that covers the photo and ribbon; 12dp side
                // padding keeps long names off the edges.
                Text(
                    text = winnerName,
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 12.dp),
                )
            }
        }

        // Drawn last, so the star stays visible even above a sold-raffle overlay.
        if (item.isFeatured) {
            // A 30dp translucent black circle inset 6dp from the top-end corner sits behind a 20dp
            // star, keeping it readable on light photos.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(6.dp)
                    .size(30.dp)
                    .clip(CircleShape)
                    .background(Color.Black.copy(alpha = 0.4f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Filled.Star,
                    contentDescription = null,
                    tint = Color(0xFFFACC15),
                    modifier = Modifier.size(20.dp),
                )
            }
        }
    }
}

@Composable
private fun ItemTypeLabel(item: IGIItem, onInfoTapped: () -> Unit) {
    // Same lookup as the dialog built in IGIItemCardView, so the text, the icon tint and the
    // dialog agree.
    val info = IGIOfferTypeInfo.forItem(item)
    // The whole row, text and icon together, is one tap target.
    Row(
        modifier = Modifier
            .padding(start = 10.dp, top = 8.dp, end = 10.dp)
            .clickable(onClick = onInfoTapped),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Locale.US keeps the uppercase result independent of the device locale, for example the
        // dotted and dotless i in Turkish.
        Text(
            text = info.title.uppercase(Locale.US),
            color = info.color,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
        )
        Icon(
            imageVector = Icons.Filled.Info,
            contentDescription = null,
            tint = info.color,
            modifier = Modifier.size(14.dp),
        )
    }
}

@Composable
private fun TitleSection(item: IGIItem) {
    // The fixed 50dp height minus 10dp top padding leaves 40dp, which is two 20sp lines. One-line
    // and two-line titles therefore take the same space and card content lines up; longer titles
    // end in an ellipsis.
    Text(
        text = item.title,
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .padding(start = 10.dp, top = 10.dp, end = 10.dp),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 20.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
    )
}

// Right column badges: certificate, digital/tradable and photo match.
// Each one opens an info dialog through onOpenDialog.
@Composable
private fun PriceAndBadgesSection(item: IGIItem, onOpenDialog: (IGIItemInfoDialog) -> Unit) {
    // Tick every second while a countdown runs, otherwise hourly
    val nowSec = rememberNowEpochSeconds(if (item.shouldStartTimer()) 1L else 3600L)
    // The left column takes the free width. The badge column, sized to its content, sits after an
    // 8dp spacer on the right.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp, top = 6.dp, end = 10.dp, bottom = 10.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        // weight(1f) gives this column whatever width the spacer and badges leave, so long price
        // or time text is cut at one line here instead of pushing the badges out.
        Column(
            modifier = Modifier
                .width(0.dp)
                .fillMaxWidth(1f)
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Each of the four texts is skipped when blank, so an item with no price or deadline
            // collapses those rows. The 4dp spacer is always kept.
            val priceTitle = item.priceTitleString()
            if (priceTitle.isNotBlank()) {
                Text(text = priceTitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, maxLines = 1)
            }
            val priceStr = item.priceString()
            if (priceStr.isNotBlank()) {
                Text(text = priceStr, color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            }
            Spacer(Modifier.height(4.dp))
            val timeTitle = item.timeLeftTitleString()
            if (timeTitle.isNotBlank()) {
                Text(text = timeTitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, maxLines = 1)
            }
            // nowSec comes from the ticker above, so each tick recomposes and recomputes this
            // string.
            val timeStr = item.timeLeftAsString(nowSec)
            if (timeStr.isNotBlank()) {
                // Normally onSurface; low-stock physical buy items get the error colour, see
                // timeLeftColorFor.
                Text(
                    text = timeStr,
                    color = timeLeftColorFor(item),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
            }
        }

        Spacer(Modifier.width(8.dp))

        // Each badge is shown on its own condition, so from zero to three can stack here, 6dp
        // apart and centred.
        Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            if (item.isCertified) {
                // stringResource is composable, so the strings are read here and captured, because
                // the click lambdas cannot call it.
                val dialogTitle = stringResource(R.string.igi_item_card_certified_title)
                val message = stringResource(R.string.igi_item_card_certified_message)
                val sheetTitle = stringResource(R.string.igi_item_card_certificate_sheet_title)
                // Captured by tap. A non-blank URL opens the certificate image; a null or blank
                // one falls back to the text alert.
                val certUrl = item.authenticityCertificateUrl
                // Show the certificate image when there is one, otherwise a plain alert
                val tap: () -> Unit = {
                    if (!certUrl.isNullOrBlank()) onOpenDialog(IGIItemInfoDialog.Photo(sheetTitle, certUrl))
                    else onOpenDialog(IGIItemInfoDialog.Alert(dialogTitle, message))
                }
                val a11y = stringResource(R.string.igi_a11y_metabilia_certification)
                // Both branches share the same tap action and accessibility text; only the artwork
                // and its size differ, 28dp for the logo and 24dp for the icon.
                if (isDustCertified(item)) {
                    Image(
                        painter = painterResource(R.drawable.dust_logo),
                        contentDescription = a11y,
                        modifier = Modifier.size(28.dp).clickable(onClick = tap),
                    )
                } else {
                    Icon(
                        imageVector = Icons.Filled.VerifiedUser,
                        contentDescription = a11y,
                        tint = IGIBadgeIconTint,
                        modifier = Modifier.size(24.dp).clickable(onClick = tap),
                    )
                }
            }

            // digitalOrTradableIcon returns null when neither badge applies, and then nothing is
            // drawn.
            digitalOrTradableIcon(item)?.let { vector ->
                val isDigital = item.isDigital && !item.isPackage
                val titleRes = if (isDigital) R.string.igi_item_card_digital_title else R.string.igi_item_card_tradable_title
                val msgRes = if (isDigital) R.string.igi_item_card_digital_message else R.string.igi_item_card_tradable_message
                val title = stringResource(titleRes)
                val msg = stringResource(msgRes)
                val a11y = stringResource(if (isDigital) R.string.igi_a11y_digital_asset_information else R.string.igi_a11y_tradable_item_information)
                Icon(
                    imageVector = vector,
                    contentDescription = a11y,
                    tint = IGIBadgeIconTint,
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { onOpenDialog(IGIItemInfoDialog.Alert(title, msg)) },
                )
            }

            // When matchUrl is null or blank, the icon still shows but its clickable is disabled,
            // so taps do nothing.
            if (item.hasPhotoMatching) {
                val title = stringResource(R.string.igi_item_card_photo_match_title)
                val matchUrl = item.photoMatchingImageUrl
                val a11y = stringResource(R.string.igi_a11y_photo_match_verification)
                Icon(
                    imageVector = Icons.Filled.CameraAlt,
                    contentDescription = a11y,
                    tint = IGIBadgeIconTint,
                    modifier = Modifier
                        .size(24.dp)
                        .clickable(enabled = !matchUrl.isNullOrBlank()) {
                            // The enabled flag already excludes null and blank URLs; this check
                            // narrows the type so the URL can be passed to Photo as non-null.
                            if (matchUrl != null) onOpenDialog(IGIItemInfoDialog.Photo(title, matchUrl))
                        },
                )
            }
        }
    }
}

/**
 * Digital non-package items fall back from a null thumbnail to the first photo; all other items
 * use the first photo only. An empty photo list gives null.
 */
private fun imageUrlFor(item: IGIItem): String? {
    return when {
        // Digital-only items prefer their thumbnail
        item.isDigital && !item.isPackage -> item.thumbnailUrl ?: item.photoUrls.firstOrNull()
        else -> item.photoUrls.firstOrNull()
    }
}

// Only sold raffles with a named first winner get an overlay
@Composable
private fun wonByOverlayText(item: IGIItem): String? {
    // Any item that is not an IGIRaffleItem gets no overlay.
    val raffle = item as? IGIRaffleItem ?: return null
    // The comparison ignores case, so "SOLD" and "Sold" also count as sold.
    if (!raffle.status.equals("sold", ignoreCase = true)) return null
    // Only the first winner is used; a missing or blank name yields null, so no overlay is drawn.
    return raffle.winners.firstOrNull()
        ?.takeIf { it.isNotBlank() }
        ?.let { stringResource(R.string.igi_item_card_won_by, it) }
}

// Physical buy items with low stock (1..9) use the error colour
@Composable
private fun timeLeftColorFor(item: IGIItem): Color {
    // Digital items and tradable physical items always keep the default colour. For example,
    // quantity 4 gives error, while 0, null or 10 give onSurface.
    if (item is IGIBuyItem && !item.isDigital && !item.isTradablePhysicalItem) {
        // A null quantity is treated as 0, which falls outside 1..9.
        val qty = item.quantity ?: 0
        if (qty in 1..9) return MaterialTheme.colorScheme.error
    }
    return MaterialTheme.colorScheme.onSurface
}

/**
 * Each preview is wrapped in IGITheme so the MaterialTheme colours the card reads are resolved.
 */
@Preview(widthDp = 200, heightDp = 420)
@Composable
private fun IGIItemCardBuyPreview() {
    IGITheme {
        IGIItemCardView(item = sampleBuyItem(), onClick = {})
    }
}

@Preview(widthDp = 200, heightDp = 420)
@Composable
private fun IGIItemCardBidPreview() {
    IGITheme {
        IGIItemCardView(item = sampleBidItem(), onClick = {})
    }
}

@Preview(widthDp = 200, heightDp = 420)
@Composable
private fun IGIItemCardRafflePreview() {
    IGITheme {
        IGIItemCardView(item = sampleRaffleItem(), onClick = {})
    }
}

/**
 * Quantity 4 falls in 1..9, so this preview shows the error-coloured time text; isCertified and
 * hasPhotoMatching make the certificate and photo-match badges appear.
 */
internal fun sampleBuyItem() = IGIBuyItem(
    1L,
    "Signed Game-Worn Jersey",
    "",
    IGIItemType.BUY_ONLY,
    IGIItemType.ID_BUY_ONLY,
    "open",
    null,
    "#15",
    emptyList(),
    null,
    false,
    false,
    null,
    null,
    true,
    isCertified = true,
    hasPhotoMatching = true,
    price = 199.99,
    quantity = 4,
)

internal fun sampleBidItem(): IGIBidItem {
    // Epoch seconds: 3900 s is 1 h 5 min after the preview is built, so the close time is computed
    // fresh on each render.
    val closeAt = (System.currentTimeMillis() / 1000) + 3900
    val bid = IGIBid("1", null, 1250.0, "current", null, null, null, null, emptyList())
    return IGIBidItem(
        2L,
        "Championship Ring \u2014 Closing Soon",
        "",
        IGIItemType.BID_ONLY,
        IGIItemType.ID_BID_ONLY,
        "open",
        null,
        null,
        emptyList(),
        null,
        false,
        false,
        null,
        closeAt,
        isFeatured = true,
        startingPrice = 500.0,
        currentBid = bid,
        maxBid = null,
        bidderCount = 7,
        bidDenomination = 25.0,
        fixedIncrement = true,
        auctionType = "Normal",
    )
}

/**
 * The closing time is 172800 s, which is 48 h, after build. The raffle is open, so it shows no
 * winner overlay.
 */
internal fun sampleRaffleItem() = IGIRaffleItem(
    3L,
    "Free Meet & Greet Entry",
    "",
    IGIItemType.RAFFLE,
    IGIItemType.ID_RAFFLE,
    "open",
    null,
    null,
    emptyList(),
    null,
    false,
    false,
    null,
    (System.currentTimeMillis() / 1000) + 172800,
    entryFee = 0.0,
    totalTickets = null,
    userTickets = null,
)

/**
 * Returns null for any other item type, and also when the chosen amount is null, through the elvis
 * return below.
 */
fun igiItemPrimaryPriceLabel(item: IGIItem): String? {
    // An auction uses the current auction's price when present and falls back to startingPrice
    // otherwise.
    val amountUSD = when (item) {
        is IGIBuyItem -> item.price
        is IGIBidItem -> IGIItemDetailViewModel.currentBidAmount(item)
        is IGIAuctionItem -> item.currentAuction?.price ?: item.startingPrice
        is IGIRaffleItem -> item.entryFee
        is IGIDiscountItem -> item.discountValue
        else -> null
    } ?: return null
    // The dollar sign is always prefixed, whatever the locale; for example, a current bid of
    // 1250.0 gives "$1,250".
    return "$" + formatMoney(amountUSD)
}

// Whole amounts drop the decimals, others show two
fun formatMoney(value: Double): String {
    // A new formatter is built on each call. Locale.US groups thousands with commas and uses a dot
    // for decimals.
    val formatter = NumberFormat.getNumberInstance(Locale.US).apply {
        // value % 1.0 is 0.0 only for whole amounts. So 200.0 gives "200", 199.5 gives "199.50"
        // and 199.99 stays "199.99".
        minimumFractionDigits = if (value % 1.0 == 0.0) 0 else 2
        // Amounts with more digits are rounded to two places, so 3.456 becomes "3.46".
        maximumFractionDigits = 2
    }
    return formatter.format(value)
}
