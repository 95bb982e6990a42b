package com.evrivia.sdk.ui.accountHistory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.IGISdkError
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ReclaimViewModel internal constructor(private val sdk: IGISdk) : ViewModel() {

    data class UiState(
        /**
         * Friendly payment label or null when none is on file.
         */
        val paymentLabel: String? = null,
        /**
         * Stripe PaymentMethodId cached from the chosen payment option.
         */
        val stripeToken: String? = null,
        /** True from opening the sheet until a payment option has loaded or been chosen. */
        val isPaymentLoading: Boolean = false,
        val isReclaiming: Boolean = false,
        val alert: Alert? = null,
        /**
         * Set true when a reclaim completes successfully.
         */
        val reclaimSucceeded: Boolean = false,
        val dismissRequested: Boolean = false
    )

    sealed interface Alert {
        data object NoPaymentMethod : Alert

        data object Success : Alert

        data class Error(val message: String) : Alert
    }

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * Applies the payment picker's result. Null values keep the current label/token.
     */
    fun onPaymentOptionSelected(label: String?, paymentMethodId: String?, error: Throwable?) {
        // An error keeps the previous label and token and only ends loading; a null message
        // becomes an empty Error text.
        if (error != null) {
            _uiState.update {
                it.copy(isPaymentLoading = false, alert = Alert.Error(error.message.orEmpty()))
            }
            return
        }
        _uiState.update {
            it.copy(
                paymentLabel = label ?: it.paymentLabel,
                stripeToken = paymentMethodId ?: it.stripeToken,
                isPaymentLoading = false
            )
        }
    }

    fun onSheetOpened() {
        _uiState.update { it.copy(isPaymentLoading = true) }
    }

    /**
     * Unlike onPaymentOptionSelected, nulls here overwrite, so the label and token are cleared
     * when nothing is on file.
     */
    fun onPaymentOptionLoaded(label: String?, paymentMethodId: String?) {
        _uiState.update {
            it.copy(paymentLabel = label, stripeToken = paymentMethodId, isPaymentLoading = false)
        }
    }

    fun onReclaimTapped(eventItemId: String) {
        val token = _uiState.value.stripeToken
        // A blank token is treated as missing.
        if (token.isNullOrBlank()) {
            _uiState.update { it.copy(alert = Alert.NoPaymentMethod) }
            return
        }
        // The in-flight guard comes after the token check, so a missing token still raises
        // NoPaymentMethod during a reclaim, while a second tap with a token launches nothing.
        if (_uiState.value.isReclaiming) return
        _uiState.update { it.copy(isReclaiming = true) }
        viewModelScope.launch {
            try {
                sdk.reclaimEventItem(eventItemId, token)
                _uiState.update { it.copy(isReclaiming = false, reclaimSucceeded = true, alert = Alert.Success) }
            } catch (e: IGISdkError) {
                _uiState.update { it.copy(isReclaiming = false, alert = Alert.Error(e.message.orEmpty())) }
            }
        }
    }

    /**
     * Clears any active alert. If the cleared alert was a successful reclaim,
     * the dismissRequested flag is set.
     */
    fun onAlertDismissed() {
        val current = _uiState.value
        _uiState.update {
            it.copy(
                alert = null,
                dismissRequested = it.dismissRequested || current.alert == Alert.Success
            )
        }
    }

    /**
     * Clearing the flag lets a later dismissed Success alert raise it again.
     */
    fun acknowledgeDismiss() {
        _uiState.update { it.copy(dismissRequested = false) }
    }
}
