package com.evrivia.sdk.ui.itemDetail

import com.evrivia.sdk.realtime.IGIPusherEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes each bid event unchanged to the view model's bid handler.
 */
private class BidRealtimeCollector(
    private val viewModel: IGIItemDetailViewModel
) : FlowCollector<IGIPusherEvent> {
    override suspend fun emit(value: IGIPusherEvent) {
        viewModel.onBidRealtimeEvent(value)
    }
}
