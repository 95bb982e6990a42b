package com.evrivia.sdk.ui.shippingInfo

/**
 * Forwards the raw text with no trimming or validation; the view model gets every keystroke.
 */
private class AddressLine1ChangedFunction(
    private val viewModel: ShippingInfoViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.onAddressLine1Changed(value)
    }
}
