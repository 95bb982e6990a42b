/*
 * Holds the eight money amounts of a payment, each mapped to a snake_case JSON key and each
 * nullable, so a key that is absent or null leaves that amount null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentInfoDto(
    @Json(name = "item_price") val itemPrice: Double?,
    @Json(name = "shipment_cost") val shipmentCost: Double?,
    @Json(name = "tax_amount") val taxAmount: Double?,
    @Json(name = "delivery_tax_amount") val deliveryTaxAmount: Double?,
    @Json(name = "card_processing_fee") val cardProcessingFee: Double?,
    @Json(name = "charged_amount") val chargedAmount: Double?,
    @Json(name = "discount") val discount: Double?,
    @Json(name = "credit_amount") val creditAmount: Double?
)
