package com.evrivia.sdk.ui.receipt

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to ReceiptViewModel.onTradableShipTapped, with arity 0 and signature ()V for no
 * arguments.
 */
internal class TradableShipTappedAction(receiver: Any) : FunctionReferenceImpl(
    0, receiver, ReceiptViewModel::class.java, "onTradableShipTapped", "onTradableShipTapped()V", 0,
), () -> Any? {
    override fun invoke() = (receiver as ReceiptViewModel).onTradableShipTapped()
}
