package com.evrivia.sdk.ui.receipt

import com.evrivia.sdk.IGISdkError
import kotlinx.coroutines.flow.update

// Coroutine body of ReceiptViewModel.launchAction: runs [block], then shows
// [successAlert], or an error alert when the SDK call fails.
internal suspend fun ReceiptViewModel.launchActionBlock(
    block: suspend () -> Unit,
    successAlert: ReceiptViewModel.Alert,
) {
    try {
        block()
        // The copy is positional: the first field becomes false and the second the alert, as on
        // failure.
        _uiState.update { it.copy(false, successAlert) }
    } catch (e: IGISdkError) {
        // Only IGISdkError is caught here.
        _uiState.update { it.copy(false, ReceiptViewModel.Alert.Error(e)) }
    }
}
