package com.evrivia.sdk.ui.receipt

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to ReceiptViewModel.onRedeemTapped, with arity 0 and signature ()V for no
 * arguments.
 */
internal class RedeemTappedAction(receiver: Any) : FunctionReferenceImpl(
    0, receiver, ReceiptViewModel::class.java, "onRedeemTapped", "onRedeemTapped()V", 0,
), () -> Any? {
    override fun invoke() = (receiver as ReceiptViewModel).onRedeemTapped()
}
