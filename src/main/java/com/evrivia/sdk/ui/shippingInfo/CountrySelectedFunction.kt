package com.evrivia.sdk.ui.shippingInfo

/**
 * The selected country code is forwarded exactly as received, with no check against a list.
 */
private class CountrySelectedFunction(
    private val viewModel: ShippingInfoViewModel,
) : (String) -> Unit {
    override fun invoke(code: String) {
        viewModel.onCountrySelected(code)
    }
}
