package com.evrivia.sdk.ui.shippingInfo

/**
 * Each confirm forwards one call; preventing a second submit is not handled here.
 */
private class ConfirmSubmitFunction(
    private val viewModel: ShippingInfoViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onConfirmSubmit()
    }
}
