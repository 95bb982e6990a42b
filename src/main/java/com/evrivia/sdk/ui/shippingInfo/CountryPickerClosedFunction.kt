/*
 * Adapts the view model as a no-argument function that forwards each call to
 * onCountryPickerClosed.
 */
package com.evrivia.sdk.ui.shippingInfo

private class CountryPickerClosedFunction(
    private val viewModel: ShippingInfoViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onCountryPickerClosed()
    }
}
