package com.evrivia.sdk.ui.receipt

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to ReceiptViewModel.onRedeemNftPointsTapped, with arity 0 and signature ()V for
 * no arguments.
 */
internal class RedeemNftPointsTappedAction(receiver: Any) : FunctionReferenceImpl(
    0, receiver, ReceiptViewModel::class.java, "onRedeemNftPointsTapped", "onRedeemNftPointsTapped()V", 0,
), () -> Any? {
    override fun invoke() = (receiver as ReceiptViewModel).onRedeemNftPointsTapped()
}
