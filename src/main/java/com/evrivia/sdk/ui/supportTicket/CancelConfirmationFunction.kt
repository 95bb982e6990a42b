package com.evrivia.sdk.ui.supportTicket

/**
 * Fits any () -> Unit parameter, with each call forwarded directly to the view model.
 */
internal class CancelConfirmationFunction(private val viewModel: SupportTicketViewModel): () -> Unit {
    override fun invoke() {
        viewModel.onCancelConfirmation()
    }
}
