package com.evrivia.sdk.ui.itemDetail

/**
 * Behaves like DismissRefreshErrorFunction: each invoke calls dismissRefreshError on the held view
 * model.
 */
private class DismissRefreshErrorFunction2(private val receiver: IGIItemDetailViewModel): Function0<kotlin.Unit> {
    override fun invoke(): kotlin.Unit {
        this.receiver.dismissRefreshError()
    }
}
