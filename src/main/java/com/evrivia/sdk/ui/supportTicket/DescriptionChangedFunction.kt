package com.evrivia.sdk.ui.supportTicket

/**
 * Forwards each description unchanged; no trimming, filtering or deduplication happens here.
 */
internal class DescriptionChangedFunction(private val viewModel: SupportTicketViewModel): (String) -> Unit {
    override fun invoke(description: String) {
        viewModel.onDescriptionChanged(description)
    }
}
