package com.evrivia.sdk.ui.supportTicket

/**
 * Holds a strong reference to the view model as long as this callback is kept.
 */
internal class SubmitTappedFunction(private val viewModel: SupportTicketViewModel): () -> Unit {
    override fun invoke() {
        viewModel.onSubmitTapped()
    }
}
