package com.evrivia.sdk.ui.itemDetail

import com.evrivia.sdk.realtime.IGIPusherEvent
import kotlinx.coroutines.flow.FlowCollector

private class RaffleRealtimeCollector(
    private val viewModel: IGIItemDetailViewModel
) : FlowCollector<IGIPusherEvent> {
    override suspend fun emit(value: IGIPusherEvent) {
        // Every raffle event triggers the same refresh; the event payload is not forwarded.
        viewModel.onRaffleRealtimeEvent()
    }
}
