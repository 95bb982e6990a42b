package com.evrivia.sdk.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.InsertLink
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.ui.graphics.vector.ImageVector

import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIRaffleItem

/** Returns `true` when the item carries either the "Metabilia Certified" or "Team Certified" stamp. */
fun isDustCertified(item: IGIItem): Boolean =
  item.certifier == "Metabilia Certified" || item.certifier == "Team Certified"

/** Returns the icon to show for digital / tradable physical items, or `null` if not applicable. */
fun digitalOrTradableIcon(item: IGIItem): ImageVector? = when {
  // Digital packages skip the link icon and fall through to the tradable check.
  item.isDigital && !item.isPackage -> Icons.Filled.InsertLink
  item.isTradablePhysicalItem       -> Icons.Filled.Repeat
  else                              -> null
}

/** Returns `true` if the item should display at least one badge icon. */
fun hasAnyBadge(item: IGIItem): Boolean =
    item.isCertified || digitalOrTradableIcon(item) != null || item.hasPhotoMatching

/**
 * Returns the promo ribbon label for this item, or `null` if it doesn't qualify for one.
 */
fun promoRibbonLabel(item: IGIItem): String? = when {
  // The first matching branch wins, so points-only beats every other ribbon.
  item.isPointsPurchaseItem -> "POINTS ONLY"
  // Charity auctions get their label only when they also ship free.
  item.isFreeShipping       -> if (item.isCharityAuction) "CHARITY AUCTION" else "FREE SHIPPING"
  // Only an IGIBuyItem can get the INSTANT prefix.
  item.isMysteryBox         -> "${if (item is IGIBuyItem && item.isInstantMysteryBox) "INSTANT " else ""}MYSTERY BOX"
  // A null entry fee counts as zero.
  item is IGIRaffleItem &&
      (item.entryFee ?: 0.0) == 0.0 &&
      !item.isPointsPurchaseItem -> "FREE GIVEAWAY"
  else                      -> null
}
