package com.evrivia.sdk.ui.itemDetail

/**
 * Zero-argument callback bound to one view model; each invoke calls onClaimDiscountTapped.
 */
private class ClaimDiscountTappedFunction(private val receiver: IGIItemDetailViewModel): Function0<kotlin.Unit> {
    override fun invoke(): kotlin.Unit {
        this.receiver.onClaimDiscountTapped()
    }
}
