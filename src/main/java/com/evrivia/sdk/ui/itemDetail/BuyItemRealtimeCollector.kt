package com.evrivia.sdk.ui.itemDetail

import com.evrivia.sdk.realtime.IGIPusherEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes each buy-item event unchanged to the view model's handler.
 */
private class BuyItemRealtimeCollector(
    private val viewModel: IGIItemDetailViewModel
) : FlowCollector<IGIPusherEvent> {
    override suspend fun emit(value: IGIPusherEvent) {
        viewModel.onBuyItemRealtimeEvent(value)
    }
}
