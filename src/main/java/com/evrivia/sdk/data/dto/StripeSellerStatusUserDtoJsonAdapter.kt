/*
 * Converts StripeSellerStatusUserDto to and from a JSON object with the keys vendor_status and
 * stripe_requirements. Reading walks the object once, matches each key by its index in options and
 * hands the value to a delegate adapter. Writing always emits both keys in that order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StripeSellerStatusUserDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StripeSellerStatusUserDto>() {
    /**
     * fromJson's when branches depend on this order: index 0 is vendor_status and index 1 is
     * stripe_requirements, so reordering this list without changing the branches would swap the
     * two fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vendor_status",
        "stripe_requirements")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "vendorStatus")

    /**
     * stripe_requirements has no fixed type, so Moshi's Any adapter returns whatever the JSON
     * holds: maps, lists, strings, doubles, booleans or null.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java, emptySet(), "stripeRequirements")

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("StripeSellerStatusUserDto").append(')')
    }

    override fun fromJson(reader: JsonReader): StripeSellerStatusUserDto {
        var vendorStatus: String? = null
        var stripeRequirements: Any? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> vendorStatus = nullableStringAdapter.fromJson(reader)
                1 -> stripeRequirements = nullableAnyAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The whole value is skipped as well, including any nested object or array, so
                    // the reader lands on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appears leaves its property null, so {} yields a DTO with both fields
        // null.
        return StripeSellerStatusUserDto(
            vendorStatus = vendorStatus,
            stripeRequirements = stripeRequirements,
        )
    }

    override fun toJson(writer: JsonWriter, value_: StripeSellerStatusUserDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vendor_status")
        nullableStringAdapter.toJson(writer, value_.vendorStatus)
        writer.name("stripe_requirements")
        nullableAnyAdapter.toJson(writer, value_.stripeRequirements)
        writer.endObject()
    }
}
