package com.evrivia.sdk.ui.shippingInfo

/**
 * The state text goes through as typed, with no lookup against a list of states here.
 */
private class StateChangedFunction(
    private val viewModel: ShippingInfoViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.onStateChanged(value)
    }
}
