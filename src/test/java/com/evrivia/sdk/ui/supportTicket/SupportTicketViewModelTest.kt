/*
 * Checks that the support ticket view model refuses to submit without an issue type, and then
 * without a non-blank description, raising the matching alert each time while neither confirming
 * nor submitting.
 */
package com.evrivia.sdk.ui.supportTicket

import com.evrivia.sdk.IGISdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SupportTicketViewModelTest {

    @Test
    fun missingIssueThenMissingDescriptionAreReportedAndNothingIsSent() {
        val vm = SupportTicketViewModel(IGISdk.getInstance(RuntimeEnvironment.getApplication()))
        vm.onDescriptionChanged("It arrived broken")
        vm.onSubmitTapped()
        assertEquals(SupportTicketViewModel.Alert.MissingIssue, vm.uiState.value.alert)

        vm.onAlertDismissed()
        vm.onIssueTypeSelected(SupportTicketViewModel.ISSUE_TYPES.first())
        // Three spaces count as a missing description, just as empty text would.
        vm.onDescriptionChanged("   ")
        vm.onSubmitTapped()
        assertEquals(SupportTicketViewModel.Alert.MissingDescription, vm.uiState.value.alert)
        assertFalse(vm.uiState.value.showingConfirmation)
        assertFalse(vm.uiState.value.isSubmitting)
    }
}
