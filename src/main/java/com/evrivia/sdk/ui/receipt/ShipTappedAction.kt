package com.evrivia.sdk.ui.receipt

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound callable reference to ReceiptViewModel.onShipTapped.
internal class ShipTappedAction(receiver: Any) : FunctionReferenceImpl(
    0, receiver, ReceiptViewModel::class.java, "onShipTapped", "onShipTapped()V", 0,
), () -> Any? {
    /**
     * The receiver must be a ReceiptViewModel, or the cast throws ClassCastException.
     */
    override fun invoke() = (receiver as ReceiptViewModel).onShipTapped()
}
