package com.evrivia.sdk.ui.shippingInfo

/**
 * Reports each alert dismissal; clearing the alert's state is left to the view model.
 */
private class AlertDismissedFunction(
    private val viewModel: ShippingInfoViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onAlertDismissed()
    }
}
