package com.evrivia.sdk.ui.itemDetail

/**
 * Forwards every invoke to dismissRefreshError, keeping the view model referenced while held.
 */
private class DismissRefreshErrorFunction(private val receiver: IGIItemDetailViewModel): Function0<kotlin.Unit> {
    override fun invoke(): kotlin.Unit {
        this.receiver.dismissRefreshError()
    }
}
