package com.evrivia.sdk.ui.shippingInfo

private class ZipChangedFunction(
    private val viewModel: ShippingInfoViewModel,
) : (String) -> Unit {
    /**
     * The postal code is passed as a plain string, with no format check or filtering of digits
     * here.
     */
    override fun invoke(value: String) {
        viewModel.onZipChanged(value)
    }
}
