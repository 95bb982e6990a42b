package com.evrivia.sdk.ui.shippingInfo

/**
 * The phone text is forwarded as is; formatting and country prefixes are not handled here.
 */
private class PhoneChangedFunction(
    private val viewModel: ShippingInfoViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.onPhoneChanged(value)
    }
}
