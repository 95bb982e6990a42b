/*
 * Converts IGILoyaltyPointsDto objects between JSON and Kotlin. Both directions share one options
 * table of the five wire keys and one Double adapter obtained from the Moshi instance at
 * construction. Reading accepts the keys in any order and ignores unknown ones, while writing
 * emits the five keys in a fixed order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class IGILoyaltyPointsDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IGILoyaltyPointsDto>() {
    /**
     * The key order here sets the index that selectName returns, so it must stay aligned with
     * branches 0 to 4 in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("points_balance", "total", "available", "redeemed",
            "days_30_points")

    /**
     * One adapter serves all five fields, and it is typed as nullable so a JSON null decodes to
     * null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "pointsBalance")

    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("IGILoyaltyPointsDto").append(')') }

    override fun fromJson(reader: JsonReader): IGILoyaltyPointsDto {
        // Every local starts as null, so a key absent from the input stays null, and a key
        // repeated in the input keeps its last value.
        var pointsBalance: Double? = null
        var total: Double? = null
        var available: Double? = null
        var redeemed: Double? = null
        var days30Points: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> pointsBalance = this.nullableDoubleAdapter.fromJson(reader)
                1 -> total = this.nullableDoubleAdapter.fromJson(reader)
                2 -> available = this.nullableDoubleAdapter.fromJson(reader)
                3 -> redeemed = this.nullableDoubleAdapter.fromJson(reader)
                4 -> days30Points = this.nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be consumed, or the next selectName call
                    // would read the skipped value as a key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return IGILoyaltyPointsDto(
            pointsBalance = pointsBalance,
            total = total,
            available = available,
            redeemed = redeemed,
            days30Points = days30Points,
        )
    }

    override fun toJson(writer: JsonWriter, value_: IGILoyaltyPointsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table, each followed by the matching
        // field.
        writer.beginObject()
        writer.name("points_balance")
        this.nullableDoubleAdapter.toJson(writer, value_.pointsBalance)
        writer.name("total")
        this.nullableDoubleAdapter.toJson(writer, value_.total)
        writer.name("available")
        this.nullableDoubleAdapter.toJson(writer, value_.available)
        writer.name("redeemed")
        this.nullableDoubleAdapter.toJson(writer, value_.redeemed)
        writer.name("days_30_points")
        this.nullableDoubleAdapter.toJson(writer, value_.days30Points)
        writer.endObject()
    }
}
