package com.evrivia.sdk.ui.shippingInfo

/**
 * Every tap forwards a call, so repeated taps reach the view model each time.
 */
private class SubmitTappedFunction(
    private val viewModel: ShippingInfoViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onSubmitTapped()
    }
}
