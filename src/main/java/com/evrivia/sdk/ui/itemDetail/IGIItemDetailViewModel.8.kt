package com.evrivia.sdk.ui.itemDetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.model.IGIAuctionItem
import com.evrivia.sdk.data.model.IGIBidItem
import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIRaffleItem
import com.evrivia.sdk.realtime.IGIPusherClient
import com.evrivia.sdk.realtime.IGIPusherEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class IGIItemDetailViewModel(
    private val sdk: IGISdk,
    private val pusher: IGIPusherClient,
    private val _uiState: MutableStateFlow<UiState>,
) : ViewModel() {

    private var realtimeJob: Job? = null

    fun onReservePriceConfirmed() {
        val s = _uiState.value as? UiState.Content ?: return
        val prompt = s.reservePricePrompt ?: return
        // Ignore repeated confirmations while a reserve-price bid is in flight, so only one
        // request is sent per prompt.
        if (s.isSubmittingReservePrice) return
        _uiState.update {
            s.copy(isSubmittingReservePrice = true)
        }
        viewModelScope.launch {
            try {
                sdk.reservePriceBid(prompt.eventItemId, false)
                // Success and failure both clear the prompt and the submitting flag; the state is
                // left untouched if it is no longer Content.
                _uiState.update {
                    (it as? UiState.Content)?.copy(
                        isSubmittingReservePrice = false,
                        purchaseResult = PurchaseResult.Success,
                        reservePricePrompt = null,
                    ) ?: it
                }
            } catch (e: IGISdkError) {
                _uiState.update {
                    (it as? UiState.Content)?.copy(
                        isSubmittingReservePrice = false,
                        error = e,
                        reservePricePrompt = null,
                    ) ?: it
                }
            }
        }
    }

    /**
     * Dismissal only hides the prompt; no bid is sent.
     */
    fun onReservePriceDismissed() {
        _uiState.update {
            (it as? UiState.Content)?.copy(
                reservePricePrompt = null,
            ) ?: it
        }
    }

    // -------------------------------------------------------------------------
    // Realtime
    // -------------------------------------------------------------------------

    private fun startRealtimeIfEligible(item: IGIItem) {
        realtimeJob?.cancel()
        // Clear before the type checks so an early return below leaves no stale subscription from
        // the previously shown item.
        realtimeJob = null
        when (item) {
            is IGIAuctionItem -> {
                // A null or blank channel name means no realtime subscription for this item.
                val ch = item.channelName?.takeIf { it.isNotBlank() } ?: return
                realtimeJob = viewModelScope.launch {
                    // Event name is the channel name plus a suffix, e.g. channel "abc" listens for
                    // "abc_auction_placed".
                    pusher.events(ch, "${ch}_auction_placed").collect { onAuctionRealtimeEvent(it) }
                }
            }
            is IGIRaffleItem -> {
                val ch = item.channelName?.takeIf { it.isNotBlank() } ?: return
                realtimeJob = viewModelScope.launch {
                    pusher.events(ch, "${ch}_raffle_placed").collect { onRaffleRealtimeEvent() }
                }
            }
            is IGIBidItem -> {
                val ch = item.channelName?.takeIf { it.isNotBlank() } ?: return
                // Only listen for bids while bidding is open or the item is published.
                if (!isOpenForBidding(item) && !item.status.equals("published", ignoreCase = true)) return
                realtimeJob = viewModelScope.launch {
                    pusher.events(ch, "${ch}_bid_placed").collect { onBidRealtimeEvent(it) }
                }
            }
            is IGIBuyItem -> {
                val ch = item.channelName?.takeIf { it.isNotBlank() } ?: return
                realtimeJob = viewModelScope.launch {
                    pusher.events(ch, "${ch}_item_updated").collect { onBuyItemRealtimeEvent(it) }
                }
            }
        }
    }

    private fun onAuctionRealtimeEvent(event: IGIPusherEvent) {
        // Payloads that fail to parse are ignored.
        val updated = parseAuctionEventPayload(event.data) ?: return
        applyAuctionUpdate(updated)
    }

    private fun onRaffleRealtimeEvent() {
        val s = _uiState.value as? UiState.Content ?: return
        // While a refresh is already running, further raffle events are dropped rather than
        // queued, so a burst of events triggers at most one refresh at a time.
        if (s.isRefreshing) return
        refresh()
    }

    private fun onBidRealtimeEvent(event: IGIPusherEvent) {
        val update = parseBidEventPayload(event.data) ?: return
        applyBidUpdate(update)
    }

    private fun onBuyItemRealtimeEvent(event: IGIPusherEvent) {
        val update = parseBuyItemEventPayload(event.data) ?: return
        applyBuyItemUpdate(update)
    }

    override fun onCleared() {
        realtimeJob?.cancel()
        super.onCleared()
    }
}
