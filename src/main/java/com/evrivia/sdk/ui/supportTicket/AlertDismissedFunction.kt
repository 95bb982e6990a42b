package com.evrivia.sdk.ui.supportTicket

/**
 * Every invocation reaches the view model; repeated dismissals are not filtered here.
 */
internal class AlertDismissedFunction(private val viewModel: SupportTicketViewModel): () -> Unit {
    override fun invoke() {
        viewModel.onAlertDismissed()
    }
}
