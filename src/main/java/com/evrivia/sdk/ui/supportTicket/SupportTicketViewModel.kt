/*
 * Holds the state of a support-ticket form and drives its submission: input handlers write into
 * one StateFlow of UiState that the screen collects. The flow runs in order: onSubmitTapped
 * validates and asks for confirmation, onConfirmSubmit calls sdk.reportIssue in viewModelScope,
 * and onAlertDismissed clears the result alert. Dismissing a success raises dismissRequested until
 * acknowledgeDismiss resets it.
 */
package com.evrivia.sdk.ui.supportTicket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SupportTicketViewModel(private val sdk: IGISdk) : ViewModel() {

    companion object {
        /**
         * Choices offered for the issue type; onIssueTypeSelected itself accepts any string, not
         * only these.
         */
        val ISSUE_TYPES = listOf(
            "Refund Request",
            "Replace Item",
            "Return Item",
            "Missing Item",
            "Damage Report",
            "Cert Question",
            "Tech Support",
            "Tracking Number Request",
            "Other",
        )
        private const val SOURCE = "request"
    }

    data class UiState(
        val selectedIssueType: String? = null,
        val description: String = "",
        val isSubmitting: Boolean = false,
        val showingConfirmation: Boolean = false,
        val alert: Alert? = null,
        val dismissRequested: Boolean = false,
    )

    sealed interface Alert {
        data object MissingIssue : Alert
        data object MissingDescription : Alert
        data class Api(val error: IGISdkError) : Alert
        data object Success : Alert
    }

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    fun onIssueTypeSelected(issueType: String) {
        _uiState.update { it.copy(selectedIssueType = issueType) }
    }

    fun onDescriptionChanged(text: String) {
        _uiState.update { it.copy(description = text) }
    }

    fun onSubmitTapped() {
        val s = _uiState.value
        // Checks run in order, so with no issue type and a blank description only MissingIssue is
        // shown; whitespace-only text counts as blank.
        when {
            s.selectedIssueType.isNullOrBlank() -> _uiState.update { it.copy(alert = Alert.MissingIssue) }
            s.description.isBlank() -> _uiState.update { it.copy(alert = Alert.MissingDescription) }
            else -> _uiState.update { it.copy(showingConfirmation = true) }
        }
    }

    fun onCancelConfirmation() = _uiState.update { it.copy(showingConfirmation = false) }

    fun onConfirmSubmit(requestItemId: String) {
        // Returns with no state change if no issue type is set; both values are read before
        // launching, so edits made during the request don't alter what is sent.
        val issueType = _uiState.value.selectedIssueType ?: return
        val description = _uiState.value.description
        _uiState.update { it.copy(isSubmitting = true, showingConfirmation = false) }
        viewModelScope.launch {
            val alert = try {
                sdk.reportIssue(
                    SOURCE,
                    requestItemId,
                    issueType,
                    description,
                )
                Alert.Success
            } catch (e: IGISdkError) {
                Alert.Api(e)
            }
            _uiState.update { it.copy(isSubmitting = false, alert = alert) }
        }
    }

    fun onAlertDismissed() {
        // Dismissing the Success alert sets dismissRequested so the screen can close; dismissing
        // any other alert leaves the form open.
        _uiState.update { s ->
            if (s.alert is Alert.Success) {
                s.copy(alert = null, dismissRequested = true)
            } else {
                s.copy(alert = null, dismissRequested = false)
            }
        }
    }

    /**
     * Clears the one-shot flag set by onAlertDismissed, so a collector seeing the state again
     * won't repeat the dismissal.
     */
    fun acknowledgeDismiss() {
        _uiState.update { it.copy(dismissRequested = false) }
    }
}
