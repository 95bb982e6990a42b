package com.evrivia.sdk.ui.shippingInfo

import com.evrivia.sdk.data.model.IGIAddressSuggestion

/**
 * Hands the chosen suggestion object straight to the view model without copying or checking it.
 */
private class SuggestionSelectedFunction(
    private val viewModel: ShippingInfoViewModel,
) : (IGIAddressSuggestion) -> Unit {
    override fun invoke(suggestion: IGIAddressSuggestion) {
        viewModel.onSuggestionSelected(suggestion)
    }
}
