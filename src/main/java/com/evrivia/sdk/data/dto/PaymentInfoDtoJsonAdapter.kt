/*
 * Converts PaymentInfoDto to and from a JSON object through Moshi. fromJson walks the object's
 * names and matches each against the options table by index. It reads each value through one
 * shared nullable Double adapter into a local, so any key never seen stays null. toJson writes all
 * eight keys in a fixed order, passing null amounts through as JSON null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PaymentInfoDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaymentInfoDto>() {
    /**
     * The order of these names fixes the indices 0 to 7 that the when branches in fromJson rely
     * on; reordering one without the other would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("item_price",
            "shipment_cost", "tax_amount", "delivery_tax_amount", "card_processing_fee",
            "charged_amount", "discount", "credit_amount")

    /**
     * The boxed Double type lets a JSON null decode to null, and this one adapter serves all eight
     * fields.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "itemPrice")

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("PaymentInfoDto").append(')') }

    override fun fromJson(reader: JsonReader): PaymentInfoDto {
        var itemPrice: Double? = null
        var shipmentCost: Double? = null
        var taxAmount: Double? = null
        var deliveryTaxAmount: Double? = null
        var cardProcessingFee: Double? = null
        var chargedAmount: Double? = null
        var discount: Double? = null
        var creditAmount: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> itemPrice = nullableDoubleAdapter.fromJson(reader)

                1 -> shipmentCost = nullableDoubleAdapter.fromJson(reader)

                2 -> taxAmount = nullableDoubleAdapter.fromJson(reader)

                3 -> deliveryTaxAmount = nullableDoubleAdapter.fromJson(reader)

                4 -> cardProcessingFee = nullableDoubleAdapter.fromJson(reader)

                5 -> chargedAmount = nullableDoubleAdapter.fromJson(reader)

                6 -> discount = nullableDoubleAdapter.fromJson(reader)

                7 -> creditAmount = nullableDoubleAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping only the name would leave the unknown value as the next token and
                    // break the following selectName.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PaymentInfoDto(
                itemPrice = itemPrice,
                shipmentCost = shipmentCost,
                taxAmount = taxAmount,
                deliveryTaxAmount = deliveryTaxAmount,
                cardProcessingFee = cardProcessingFee,
                chargedAmount = chargedAmount,
                discount = discount,
                creditAmount = creditAmount
        )
    }

    override fun toJson(writer: JsonWriter, value_: PaymentInfoDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("item_price")
        // A null amount is written as JSON null; whether the key then appears depends on the
        // writer's serializeNulls setting.
        nullableDoubleAdapter.toJson(writer, value_.itemPrice)
        writer.name("shipment_cost")
        nullableDoubleAdapter.toJson(writer, value_.shipmentCost)
        writer.name("tax_amount")
        nullableDoubleAdapter.toJson(writer, value_.taxAmount)
        writer.name("delivery_tax_amount")
        nullableDoubleAdapter.toJson(writer, value_.deliveryTaxAmount)
        writer.name("card_processing_fee")
        nullableDoubleAdapter.toJson(writer, value_.cardProcessingFee)
        writer.name("charged_amount")
        nullableDoubleAdapter.toJson(writer, value_.chargedAmount)
        writer.name("discount")
        nullableDoubleAdapter.toJson(writer, value_.discount)
        writer.name("credit_amount")
        nullableDoubleAdapter.toJson(writer, value_.creditAmount)
        writer.endObject()
    }
}
