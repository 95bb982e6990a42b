/*
 * Converts between the snake_case JSON form of a transaction and IGITransactionDto, in both
 * directions, using Moshi's streaming reader and writer. Reading matches each key against a fixed
 * options table, routes its value to one of two shared nullable adapters, and builds the DTO once
 * the object closes. Writing emits the same fourteen keys in a fixed order from the DTO's
 * properties. All string fields share one adapter and all number fields share another, so a change
 * to a key must be made in the options table, the index branches and toJson together.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IGITransactionDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IGITransactionDto>() {
    /**
     * Position in this list is the index selectName returns, so branches 0 to 13 below must keep
     * this exact order; any key not listed yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "transaction_id", "sku_prefix", "sku", "asset_name", "asset_thumbnail_url", "quantity",
        "asset_index", "starting_price", "current_price", "owner_id", "owner_email",
        "owner_username", "transaction_date", "transaction_type"
    )

    /**
     * A single String? adapter serves every string field; the name passed in only labels errors
     * and does not restrict which fields use it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "transactionId")

    /**
     * javaObjectType asks for boxed Long, so a JSON null decodes to null instead of failing as a
     * primitive would.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "quantity")

    override fun toString(): String {
        // 39 is the exact length of "GeneratedJsonAdapter(" (21) plus "IGITransactionDto" (17)
        // plus ")" (1).
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("IGITransactionDto")
            append(')')
        }
    }

    /**
     * Each field starts as null and stays null if its key is absent; if a key repeats, the later
     * value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): IGITransactionDto {
        var transactionId: String? = null
        var skuPrefix: String? = null
        var sku: String? = null
        var assetName: String? = null
        var assetThumbnailUrl: String? = null
        var quantity: Long? = null
        var assetIndex: Long? = null
        var startingPrice: String? = null
        var currentPrice: String? = null
        var ownerId: String? = null
        var ownerEmail: String? = null
        var ownerUsername: String? = null
        var transactionDateEpochSeconds: Long? = null
        var transactionType: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be skipped, or the reader would treat the
                    // value as the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> transactionId = nullableStringAdapter.fromJson(reader)
                1 -> skuPrefix = nullableStringAdapter.fromJson(reader)
                2 -> sku = nullableStringAdapter.fromJson(reader)
                3 -> assetName = nullableStringAdapter.fromJson(reader)
                4 -> assetThumbnailUrl = nullableStringAdapter.fromJson(reader)
                5 -> quantity = nullableLongAdapter.fromJson(reader)
                6 -> assetIndex = nullableLongAdapter.fromJson(reader)
                7 -> startingPrice = nullableStringAdapter.fromJson(reader)
                8 -> currentPrice = nullableStringAdapter.fromJson(reader)
                9 -> ownerId = nullableStringAdapter.fromJson(reader)
                10 -> ownerEmail = nullableStringAdapter.fromJson(reader)
                11 -> ownerUsername = nullableStringAdapter.fromJson(reader)
                // The transaction_date value is read as a raw number and kept as-is in the
                // epoch-seconds property, with no conversion.
                12 -> transactionDateEpochSeconds = nullableLongAdapter.fromJson(reader)
                13 -> transactionType = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // No field is checked for presence here, so an empty JSON object still yields a DTO whose
        // fields are all null.
        return IGITransactionDto(
            transactionId = transactionId,
            skuPrefix = skuPrefix,
            sku = sku,
            assetName = assetName,
            assetThumbnailUrl = assetThumbnailUrl,
            quantity = quantity,
            assetIndex = assetIndex,
            startingPrice = startingPrice,
            currentPrice = currentPrice,
            ownerId = ownerId,
            ownerEmail = ownerEmail,
            ownerUsername = ownerUsername,
            transactionDateEpochSeconds = transactionDateEpochSeconds,
            transactionType = transactionType
        )
    }

    /**
     * Whether a null property appears as "key": null or is dropped depends on the writer's
     * serializeNulls setting, not on this method.
     */
    override fun toJson(writer: JsonWriter, value_: IGITransactionDto?) {
        // The adapter itself rejects a null DTO; callers needing null support must wrap it with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table, and every key is written on
        // each call.
        writer.beginObject()
        writer.name("transaction_id")
        nullableStringAdapter.toJson(writer, value_.transactionId)
        writer.name("sku_prefix")
        nullableStringAdapter.toJson(writer, value_.skuPrefix)
        writer.name("sku")
        nullableStringAdapter.toJson(writer, value_.sku)
        writer.name("asset_name")
        nullableStringAdapter.toJson(writer, value_.assetName)
        writer.name("asset_thumbnail_url")
        nullableStringAdapter.toJson(writer, value_.assetThumbnailUrl)
        writer.name("quantity")
        nullableLongAdapter.toJson(writer, value_.quantity)
        writer.name("asset_index")
        nullableLongAdapter.toJson(writer, value_.assetIndex)
        writer.name("starting_price")
        nullableStringAdapter.toJson(writer, value_.startingPrice)
        writer.name("current_price")
        nullableStringAdapter.toJson(writer, value_.currentPrice)
        writer.name("owner_id")
        nullableStringAdapter.toJson(writer, value_.ownerId)
        writer.name("owner_email")
        nullableStringAdapter.toJson(writer, value_.ownerEmail)
        writer.name("owner_username")
        nullableStringAdapter.toJson(writer, value_.ownerUsername)
        writer.name("transaction_date")
        nullableLongAdapter.toJson(writer, value_.transactionDateEpochSeconds)
        writer.name("transaction_type")
        nullableStringAdapter.toJson(writer, value_.transactionType)
        writer.endObject()
    }
}
