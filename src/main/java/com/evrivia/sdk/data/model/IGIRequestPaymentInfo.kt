/*
 * Holds the money figures of a request's payment; every amount is nullable, so any may be absent.
 */
package com.evrivia.sdk.data.model

data class IGIRequestPaymentInfo(
    val itemPrice: Double?,
    val shipmentCost: Double?,
    val taxAmount: Double?,
    val deliveryTaxAmount: Double?,
    val cardProcessingFee: Double?,
    val chargedAmount: Double?,
    val discount: Double?,
    val creditAmount: Double?,
)
