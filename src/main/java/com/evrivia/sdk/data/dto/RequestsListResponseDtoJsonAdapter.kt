/*
 * Converts a RequestsListResponseDto to and from a JSON object with keys requests and pagination,
 * delegating each value to an adapter Moshi supplies for its type. A missing key leaves its field
 * null with no error, and unknown keys are skipped. Writing emits both keys in fixed order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Moshi adapter for [RequestsListResponseDto], written in the form of generated adapter code.
 */
internal class RequestsListResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RequestsListResponseDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "requests",
        "pagination",
    )

    /**
     * Uses a parameterized List<IGIRequestItemDto> type so each array element is read by the
     * adapter for IGIRequestItemDto.
     */
    private val nullableListOfIGIRequestItemDtoAdapter:
        JsonAdapter<List<IGIRequestItemDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, IGIRequestItemDto::class.java),
            emptySet(),
            "requests",
        )

    private val nullableIGIPaginationDtoAdapter: JsonAdapter<IGIPaginationDto?> =
        moshi.adapter(IGIPaginationDto::class.java, emptySet(), "pagination")

    /**
     * Capacity 45 matches the output: 21 prefix characters, 23 for the type name and one
     * parenthesis.
     */
    override fun toString(): String =
        buildString(45) {
            append("GeneratedJsonAdapter(")
            append("RequestsListResponseDto")
            append(')')
        }

    override fun fromJson(reader: JsonReader): RequestsListResponseDto {
        var requests: List<IGIRequestItemDto>? = null
        var pagination: IGIPaginationDto? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // No null check follows, so whatever the list adapter returns, null included, is
                // stored; a repeated key keeps the last value.
                0 -> requests = nullableListOfIGIRequestItemDtoAdapter.fromJson(reader)
                1 -> pagination = nullableIGIPaginationDtoAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object therefore yields a DTO with both fields null.
        return RequestsListResponseDto(
            requests = requests,
            pagination = pagination,
        )
    }

    override fun toJson(writer: JsonWriter, value_: RequestsListResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("requests")
        nullableListOfIGIRequestItemDtoAdapter.toJson(writer, value_.requests)
        writer.name("pagination")
        nullableIGIPaginationDtoAdapter.toJson(writer, value_.pagination)
        writer.endObject()
    }
}
