/*
 * Adapts the view model as a no-argument function that forwards each call to
 * onCountryPickerOpened.
 */
package com.evrivia.sdk.ui.shippingInfo

private class CountryPickerOpenedFunction(
    private val viewModel: ShippingInfoViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onCountryPickerOpened()
    }
}
