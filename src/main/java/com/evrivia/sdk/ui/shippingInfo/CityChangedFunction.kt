package com.evrivia.sdk.ui.shippingInfo

/**
 * Forwards the city text unchanged; any normalising is left to the view model.
 */
private class CityChangedFunction(
    private val viewModel: ShippingInfoViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.onCityChanged(value)
    }
}
