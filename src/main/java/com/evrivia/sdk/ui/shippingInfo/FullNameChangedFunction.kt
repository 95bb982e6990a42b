package com.evrivia.sdk.ui.shippingInfo

/**
 * Passes each edit to the view model unchanged, empty strings included; nothing is trimmed here.
 */
private class FullNameChangedFunction(
    private val viewModel: ShippingInfoViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.onFullNameChanged(value)
    }
}
