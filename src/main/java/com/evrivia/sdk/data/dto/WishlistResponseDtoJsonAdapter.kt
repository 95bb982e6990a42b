/*
 * Reads and writes `WishlistResponseDto` as a JSON object with one known key, `event_items`. The
 * list itself is handled by a Moshi adapter for `List<IGIItemDto>`. That adapter is looked up once
 * at construction and reused by both `fromJson` and `toJson`.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class WishlistResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<WishlistResponseDto>() {
    /**
     * Index 0 here is the `0` branch in `fromJson`; adding a key needs a matching branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("event_items")

    /**
     * No qualifier annotations are passed (`emptySet()`), so the plain list adapter registered in
     * `moshi` is used.
     */
    private val nullableListOfIGIItemDtoAdapter: JsonAdapter<List<IGIItemDto>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, IGIItemDto::class.java),
            emptySet(),
            "eventItems",
        )

    /**
     * The capacity of 41 is exactly 21 + 19 + 1, the lengths of the three appended pieces.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("WishlistResponseDto").append(')')
    }

    /**
     * A missing `event_items` key leaves `eventItems` null. If the key appears twice, the later
     * value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): WishlistResponseDto {
        var eventItems: List<IGIItemDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> eventItems = nullableListOfIGIItemDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name: skip it and its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // This must follow the loop so the reader ends up past the closing brace for the caller.
        reader.endObject()
        return WishlistResponseDto(eventItems = eventItems)
    }

    /**
     * A null list inside a non-null DTO is not rejected; it is handed to the list adapter like any
     * other value.
     */
    override fun toJson(writer: JsonWriter, value_: WishlistResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("event_items")
        nullableListOfIGIItemDtoAdapter.toJson(writer, value_.eventItems)
        writer.endObject()
    }
}
