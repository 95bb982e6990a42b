package com.evrivia.sdk.ui.shippingInfo

/**
 * Forwards the text as typed, so an empty second address line reaches the view model.
 */
private class AddressLine2ChangedFunction(
    private val viewModel: ShippingInfoViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.onAddressLine2Changed(value)
    }
}
