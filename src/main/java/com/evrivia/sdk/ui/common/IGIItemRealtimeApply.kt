package com.evrivia.sdk.ui.common

import com.evrivia.sdk.data.model.IGIAuctionItem
import com.evrivia.sdk.data.model.IGIBidItem
import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIRaffleItem
import com.evrivia.sdk.realtime.IGIPusherEvent
import com.evrivia.sdk.ui.itemDetail.IGIItemDetailViewModel

/**
 * Pure mapping & reducer helpers for the live-item hook:
 * - [channelNameFor] / [eventNameFor] compute the Pusher coordinates per item.
 * - [applyRealtimeEvent] folds a Pusher event into the current item snapshot
 *   (status, close time, current/max bid, buy quantity, auction) and returns the new
 *   snapshot, or `null` when the event does not apply.
 */

internal fun channelNameFor(item: IGIItem): String? = when (item) {
    is IGIAuctionItem -> item.channelName
    is IGIRaffleItem -> item.channelName
    is IGIBidItem -> item.channelName
    is IGIBuyItem -> item.channelName
    else -> null
}

internal fun eventNameFor(item: IGIItem, channel: String): String? = when (item) {
    is IGIAuctionItem -> "${channel}_auction_placed"
    is IGIRaffleItem -> "${channel}_raffle_placed"
    is IGIBidItem -> {
        // Status match ignores case; a bid item that is neither open nor published gets no event
        // name, so the hook never subscribes for it.
        val live = item.status.equals("open", ignoreCase = true) ||
            item.status.equals("published", ignoreCase = true)
        if (live) "${channel}_bid_placed" else null
    }
    is IGIBuyItem -> "${channel}_item_updated"
    else -> null
}

/**
 * Folds a Pusher [event] into [current], returning the next item snapshot or
 * `null` when the event should be ignored.
 */
internal fun applyRealtimeEvent(current: IGIItem, event: IGIPusherEvent): IGIItem? =
    when (current) {
        is IGIBidItem -> applyBidRealtime(current, event)
        is IGIBuyItem -> applyBuyRealtime(current, event)
        is IGIAuctionItem -> applyAuctionRealtime(current, event)
        is IGIRaffleItem -> null
        else -> null
    }

private fun applyBidRealtime(current: IGIBidItem, event: IGIPusherEvent): IGIBidItem? {
    // An unparseable payload yields null, which leaves the current snapshot in place.
    val update = IGIItemDetailViewModel.parseBidEventPayload(event.data) ?: return null
    // `takeIf { isNotBlank }` discards an empty status so `?:` falls back to the current value.
    val newStatus = update.itemStatus?.takeIf { it.isNotBlank() } ?: current.status
    // Each field the payload omits keeps its current value, so partial events never clear data.
    return current.copy(
        status = newStatus,
        currentBid = update.currentBid ?: current.currentBid,
        maxBid = update.maxBidValue ?: current.maxBid,
        maxBidUserId = update.maxBidUserId ?: current.maxBidUserId,
        closesAtEpochSeconds = update.closesAtEpochSeconds ?: current.closesAtEpochSeconds,
    )
}

private fun applyBuyRealtime(current: IGIBuyItem, event: IGIPusherEvent): IGIBuyItem? {
    val update = IGIItemDetailViewModel.parseBuyItemEventPayload(event.data) ?: return null
    // A payload without a quantity is ignored rather than clearing the stored quantity.
    val incoming = update.quantity ?: return null
    // Returning null for an unchanged quantity spares the caller a redundant state write.
    if (incoming == current.quantity) return null
    return current.copy(quantity = incoming)
}

private fun applyAuctionRealtime(current: IGIAuctionItem, event: IGIPusherEvent): IGIAuctionItem? {
    val auction = IGIItemDetailViewModel.parseAuctionEventPayload(event.data) ?: return null
    // Status comes only from the auction flags and replaces whatever status the item had.
    val newStatus = if (auction.isWon() || auction.isClosed()) "closed" else "open"
    // Close time moves to the next auction time when one is sent.
    return current.copy(
        status = newStatus,
        currentAuction = auction,
        closesAtEpochSeconds = auction.nextAuctionAtEpochSeconds ?: current.closesAtEpochSeconds,
    )
}
