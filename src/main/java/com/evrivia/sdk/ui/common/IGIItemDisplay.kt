/*
 * Turns an item's concrete subtype and status into display text: a price label and value, a
 * countdown label and text, and whether a live timer should run. Each public extension branches on
 * every item subtype with an exhaustive when. The countdown helpers all go through
 * secondsRemaining and humanIntervalRemaining. A composable supplies a ticking epoch-seconds value
 * that callers can pass as the now argument, so countdown text changes on each tick.
 */
package com.evrivia.sdk.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import com.evrivia.sdk.data.model.IGIAuctionItem
import com.evrivia.sdk.data.model.IGIBidItem
import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIDiscountItem
import com.evrivia.sdk.data.model.IGIGiftItem
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIRaffleItem
import com.evrivia.sdk.ui.itemDetail.IGIItemDetailViewModel
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Status checks ignore case, so "OPEN" and "Open" both count as open.
 */
fun IGIItem.isOpen(): Boolean = status.equals("open", ignoreCase = true)

fun IGIItem.isPublished(): Boolean = status.equals("published", ignoreCase = true)

fun IGIItem.isClosed(): Boolean = status.equals("closed", ignoreCase = true)

fun IGIItem.isSold(): Boolean = status.equals("sold", ignoreCase = true)

/**
 * Label for the price value.
 * Derived only from [IGIItem] subclass + fields (no `type` string).
 */
fun IGIItem.priceTitleString(): String = when (this) {
    is IGIBuyItem -> {
        if (isPointsPurchaseItem) "Points" else "Price"
    }

    is IGIBidItem -> {
        // Only this auction type text, in any case, gives "Minimum Bid"; any other value gives
        // "Current Bid".
        if (auctionType.equals("Sealed Bid Auction", ignoreCase = true)) "Minimum Bid" else "Current Bid"
    }

    is IGIAuctionItem -> "Current Round Bid"

    is IGIRaffleItem -> "Giveaway entry"

    is IGIDiscountItem -> "Discount"

    is IGIGiftItem -> ""
}

/**
 * Price / value string.
 * Buy and raffle: points or price / entry fee. Auction: current auction price, else starting price. Bid: current bid amount.
 */
fun IGIItem.priceString(): String {
    return when (this) {
        is IGIBuyItem -> {
            // Points items show a bare integer with no currency sign; missing values fall back to
            // 0 or $0.
            if (isPointsPurchaseItem) {
                (pointsValue ?: 0).toString()
            } else {
                formatCurrency(price ?: 0.0)
            }
        }

        is IGIBidItem -> formatCurrency(IGIItemDetailViewModel.currentBidAmount(this))

        is IGIAuctionItem -> {
            // A live round price takes precedence over the starting price, and with neither the
            // item shows $0.
            val live = currentAuction?.price ?: startingPrice ?: 0.0
            formatCurrency(live)
        }

        is IGIRaffleItem -> {
            if (isPointsPurchaseItem) {
                (pointsValue ?: 0).toString()
            } else {
                formatCurrency(entryFee ?: 0.0)
            }
        }

        is IGIDiscountItem -> formatDiscount(this)

        is IGIGiftItem -> ""
    }
}

private fun formatDiscount(item: IGIDiscountItem): String {
    val value = item.discountValue ?: 0.0
    val isPercent = item.discountType?.equals("Percentage", ignoreCase = true) == true
    // numberPart is used only for percentages. For example, 25.0 gives "25% OFF", while a fixed
    // 12.5 goes through formatCurrency and gives "$12.50 OFF".
    val numberPart = if (value % 1.0 == 0.0) "%d".format(value.toInt()) else "%.2f".format(value)
    return if (isPercent) "$numberPart% OFF" else formatCurrency(value) + " OFF"
}

/**
 * Label above the countdown.
 * Buy items that are neither digital nor tradable physical show quantity. Other timed types show "Starting in" while published.
 */
fun IGIItem.timeLeftTitleString(): String = when (this) {
    is IGIBuyItem -> if (this.isDigital || this.isTradablePhysicalItem) "Time left" else "Qty remaining"

    is IGIBidItem,
    is IGIAuctionItem,
    is IGIRaffleItem,
    is IGIDiscountItem -> if (this.isPublished()) "Starting in" else "Time left"

    is IGIGiftItem -> ""
}


/**
 * Compact time-left segment (no prefix): e.g. 45s, 4m 08s, 8d 1h.
 */
fun IGIItem.timeLeftAsString(nowEpochSeconds: Long = System.currentTimeMillis() / 1000): String {
    // now defaults to the wall clock at call time. Passing rememberNowEpochSeconds instead makes
    // the text refresh during composition.
    return when (this) {
        is IGIBuyItem -> buyTimeLeft(this, nowEpochSeconds)
        is IGIBidItem -> bidTimeLeft(this, nowEpochSeconds)
        is IGIAuctionItem -> auctionTimeLeft(this, nowEpochSeconds)
        is IGIRaffleItem -> raffleTimeLeft(this, nowEpochSeconds)
        is IGIDiscountItem -> discountTimeLeft(this, nowEpochSeconds)
        is IGIGiftItem -> ""
    }
}

/**
 * Whether a live ticker should run for this item.
 * Buy: digital, tradable physical or points items that have not closed yet. Bid/auction/raffle/discount: open or published.
 * Gift never uses a timer.
 */
fun IGIItem.shouldStartTimer(nowEpochSeconds: Long = System.currentTimeMillis() / 1000): Boolean {
    return when (this) {
        is IGIBuyItem -> {
            val timeForItem = this.isDigital || this.isTradablePhysicalItem || this.isPointsPurchaseItem
            timeForItem && secondsRemaining(this.closesAtEpochSeconds, nowEpochSeconds) > 0L
        }

        is IGIBidItem,
        is IGIAuctionItem,
        is IGIRaffleItem,
        is IGIDiscountItem -> this.isOpen() || this.isPublished()

        is IGIGiftItem -> false
    }
}

private fun buyTimeLeft(item: IGIBuyItem, now: Long): String {
    // Buy items that are neither digital nor tradable show stock instead of time: quantity 3 gives
    // "Only 3 left", 12 gives "12", and a missing quantity gives "0".
    if (!item.isDigital && !item.isTradablePhysicalItem) {
        val q = item.quantity ?: 0
        return if (q in 1..9) "Only $q left" else "$q"
    }
    val remaining = secondsRemaining(item.closesAtEpochSeconds, now)
    return if (remaining > 0L) humanIntervalRemaining(remaining) else "Closed"
}

private fun bidTimeLeft(item: IGIBidItem, now: Long): String {
    // Status is checked before time, so a closed item reads "Closed" even if its close time is
    // still ahead. An open or published item past its close time reads "Waiting".
    if (!item.isOpen() && !item.isPublished()) return "Closed"
    val remaining = secondsRemaining(item.closesAtEpochSeconds, now)
    return if (remaining > 0L) humanIntervalRemaining(remaining) else "Waiting"
}

private fun auctionTimeLeft(item: IGIAuctionItem, now: Long): String {
    val round = item.currentAuction
    if (!item.isOpen() && !item.isPublished()) {
        // A non-open, non-published auction reads "Sold" only when its current round reports a
        // win.
        return if (round?.isWon() == true) "Sold" else "Closed"
    }
    // The countdown targets the next round's start when there is one, otherwise the item's close
    // time.
    val nextStartEpochSeconds = round?.nextAuctionAtEpochSeconds ?: item.closesAtEpochSeconds
    val remaining = secondsRemaining(nextStartEpochSeconds, now)
    return if (remaining > 0L) humanIntervalRemaining(remaining) else "Waiting"
}

private fun raffleTimeLeft(item: IGIRaffleItem, now: Long): String {
    if (!item.isOpen() && !item.isPublished()) return "Closed"
    val remaining = secondsRemaining(item.closesAtEpochSeconds, now)
    return if (remaining > 0L) humanIntervalRemaining(remaining) else "Waiting"
}

private fun discountTimeLeft(item: IGIDiscountItem, now: Long): String {
    if (!item.isOpen() && !item.isPublished()) return "Closed"
    val remaining = secondsRemaining(item.closesAtEpochSeconds, now)
    // Unlike bid, auction and raffle items, an expired discount reads "Closed" rather than
    // "Waiting".
    return if (remaining > 0L) humanIntervalRemaining(remaining) else "Closed"
}

private fun secondsRemaining(closesAt: Long?, now: Long): Long {
    // A missing close time yields 0, which every caller treats as already expired.
    if (closesAt == null) return 0L
    return closesAt - now
}


fun humanIntervalRemaining(seconds: Long): String {
    // Callers here only pass positive values, so "Ended" appears only for direct callers.
    if (seconds <= 0L) return "Ended"
    // For example, 248 seconds gives m=4 and s=8, shown as "4m 08s". 90061 seconds gives d=1 and
    // h=1, shown as "1d 1h", and the smaller units are dropped.
    val d = seconds / 86400
    val h = (seconds % 86400) / 3600
    val m = (seconds % 3600) / 60
    val s = seconds % 60
    return when {
        d > 0 -> "${d}d ${h}h"
        h > 0 -> "${h}h ${m}m"
        m > 0 -> "${m}m %02ds".format(s)
        else -> "${s}s"
    }
}

/** Current epoch seconds, refreshed every [tickEverySeconds] while in composition. */
@Composable
fun rememberNowEpochSeconds(tickEverySeconds: Long): Long {
    // remember keeps the state across recompositions, seeded with the time at first composition.
    val now = remember { mutableLongStateOf(System.currentTimeMillis() / 1000) }
    // Keyed on tickEverySeconds, so changing the interval restarts the loop. The coroutine is
    // cancelled when the caller leaves composition.
    LaunchedEffect(tickEverySeconds) {
        while (isActive) {
            // The delay runs before the update, so the first refresh lands one full interval after
            // composition.
            delay(tickEverySeconds * 1000L)
            now.longValue = System.currentTimeMillis() / 1000
        }
    }
    // Reading longValue here makes the calling composable recompose on every tick.
    return now.longValue
}

fun formatCurrency(value: Double): String {
    // A fixed US locale gives "$" and US separators whatever the device locale is.
    val fmt: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)
    // Whole amounts drop the cents: 5.0 becomes "$5" and 5.5 becomes "$5.50".
    fmt.minimumFractionDigits = if (value % 1.0 == 0.0) 0 else 2
    fmt.maximumFractionDigits = 2
    return fmt.format(value)
}
