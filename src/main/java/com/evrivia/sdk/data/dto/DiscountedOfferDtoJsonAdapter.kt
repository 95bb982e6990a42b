/*
 * Converts a DiscountedOfferDto to and from a JSON object with the keys "id", "price" and
 * "quantity". Each field has its own adapter for a boxed type, so every value can stay nullable.
 * fromJson matches keys by their index in options, fills the matching variable and skips unknown
 * keys, then builds the offer. For example, {"price":9.5} yields id and quantity null. toJson
 * writes all three keys through the same adapters.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DiscountedOfferDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DiscountedOfferDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "price", "quantity")

    /**
     * javaObjectType requests the boxed java.lang.Long, which admits null, rather than the
     * primitive long.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(),
            "price")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "quantity")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("DiscountedOfferDto").append(')')
    }

    override fun fromJson(reader: JsonReader): DiscountedOfferDto {
        var id: Long? = null
        var price: Double? = null
        var quantity: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The indices 0, 1 and 2 follow the order of names in options, and -1 means an
            // unrecognized key.
            when (reader.selectName(options)) {
                0 -> id = nullableLongAdapter.fromJson(reader)
                1 -> price = nullableDoubleAdapter.fromJson(reader)
                2 -> quantity = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DiscountedOfferDto(
            id = id,
            price = price,
            quantity = quantity
        )
    }

    override fun toJson(writer: JsonWriter, value: DiscountedOfferDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys are written in the order id, price, quantity. A null field is passed to its
        // adapter unchanged, and whether its key then appears depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value.id)
        writer.name("price")
        nullableDoubleAdapter.toJson(writer, value.price)
        writer.name("quantity")
        nullableIntAdapter.toJson(writer, value.quantity)
        writer.endObject()
    }
}
