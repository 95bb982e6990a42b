package com.evrivia.sdk.ui.supportTicket

/**
 * Implements (String) -> Unit, so it can be passed anywhere a plain lambda is expected.
 */
internal class IssueTypeSelectedFunction(private val viewModel: SupportTicketViewModel): (String) -> Unit {
    override fun invoke(issueType: String) {
        viewModel.onIssueTypeSelected(issueType)
    }
}
