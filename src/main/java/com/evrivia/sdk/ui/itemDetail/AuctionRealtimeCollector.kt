package com.evrivia.sdk.ui.itemDetail

import com.evrivia.sdk.realtime.IGIPusherEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each auction event to the view model, on the collecting coroutine.
 */
private class AuctionRealtimeCollector(
    private val viewModel: IGIItemDetailViewModel
) : FlowCollector<IGIPusherEvent> {
    override suspend fun emit(value: IGIPusherEvent) {
        viewModel.onAuctionRealtimeEvent(value)
    }
}
