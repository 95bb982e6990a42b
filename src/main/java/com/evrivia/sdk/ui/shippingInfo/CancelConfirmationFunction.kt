package com.evrivia.sdk.ui.shippingInfo

/**
 * Forwards the cancel choice once per call; all state changes happen in the view model.
 */
private class CancelConfirmationFunction(
    private val viewModel: ShippingInfoViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onCancelConfirmation()
    }
}
