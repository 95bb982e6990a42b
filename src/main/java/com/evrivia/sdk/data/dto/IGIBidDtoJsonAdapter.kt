/*
 * Converts between a JSON bid object and IGIBidDto, mapping each snake_case key to a property.
 * Reading walks the object once, matches each name against a prebuilt options table and hands the
 * value to a per-type child adapter taken from Moshi at construction. Writing emits the same eight
 * keys in a fixed order through those same child adapters. The options table order and the indices
 * matched in fromJson must stay in step.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("DEPRECATION")
class IGIBidDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IGIBidDto>() {
    /**
     * The position of each key here is the index selectName returns and the when branch in
     * fromJson matches, so adding or reordering a key means updating both; for example "price" is
     * index 2 and lands in the price variable.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "item_id",
        "price",
        "status",
        "current_bid_number",
        "created_at",
        "user",
        "winner_ids",
    )

    /**
     * Child adapters are resolved once per adapter instance and reused for every read and write;
     * this string adapter serves id, item_id and status alike.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "price")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "currentBidNumber")
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "createdAtEpochSeconds")
    private val nullableIGIUserDtoAdapter: JsonAdapter<IGIUserDto?> =
        moshi.adapter(IGIUserDto::class.java, emptySet(), "user")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "winnerIds")

    /**
     * Every local starts null, so a key absent from the JSON yields null in the result rather than
     * an error; if a key repeats, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): IGIBidDto {
        var id: String? = null
        var itemId: String? = null
        var price: Double? = null
        var status: String? = null
        var currentBidNumber: Int? = null
        var createdAtEpochSeconds: Long? = null
        var user: IGIUserDto? = null
        var winnerIds: List<String>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> itemId = nullableStringAdapter.fromJson(reader)
                2 -> price = nullableDoubleAdapter.fromJson(reader)
                3 -> status = nullableStringAdapter.fromJson(reader)
                4 -> currentBidNumber = nullableIntAdapter.fromJson(reader)
                5 -> createdAtEpochSeconds = nullableLongAdapter.fromJson(reader)
                6 -> user = nullableIGIUserDtoAdapter.fromJson(reader)
                7 -> winnerIds = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unmatched name and its whole value, including any nested object or
                    // array, are consumed so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return IGIBidDto(
            id = id,
            itemId = itemId,
            price = price,
            status = status,
            currentBidNumber = currentBidNumber,
            createdAtEpochSeconds = createdAtEpochSeconds,
            user = user,
            winnerIds = winnerIds
        )
    }

    override fun toJson(writer: JsonWriter, value_: IGIBidDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out in the same order as the options table, each through its child adapter,
        // which also takes a null property value.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)

        writer.name("item_id")
        nullableStringAdapter.toJson(writer, value_.itemId)

        writer.name("price")
        nullableDoubleAdapter.toJson(writer, value_.price)

        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)

        writer.name("current_bid_number")
        nullableIntAdapter.toJson(writer, value_.currentBidNumber)

        writer.name("created_at")
        nullableLongAdapter.toJson(writer, value_.createdAtEpochSeconds)

        writer.name("user")
        nullableIGIUserDtoAdapter.toJson(writer, value_.user)

        writer.name("winner_ids")
        nullableListOfStringAdapter.toJson(writer, value_.winnerIds)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(IGIBidDto)"
}
