/*
 * Reads and writes ItemPhotoInnerWrapperDto as a JSON object whose only recognized key is "photo".
 * The value under that key goes to a Moshi adapter for IGIPhotoDto that is held in a field.
 * fromJson reads the value into the inner property, and toJson writes that property back under the
 * same key.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ItemPhotoInnerWrapperDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ItemPhotoInnerWrapperDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("photo")
    private val nullableIGIPhotoDtoAdapter: JsonAdapter<IGIPhotoDto?> =
        moshi.adapter(IGIPhotoDto::class.java, emptySet(), "inner")

    /**
     * The capacity of 46 is the exact length: 21 for the prefix, 24 for the type name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("ItemPhotoInnerWrapperDto").append(')')
    }

    override fun fromJson(reader: JsonReader): ItemPhotoInnerWrapperDto {
        // Stays null when "photo" is absent, and if the key repeats, the last value wins.
        var inner: IGIPhotoDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            @Suppress("REDUNDANT_ELSE_IN_WHEN")
            when (reader.selectName(options)) {
                0 -> inner = nullableIGIPhotoDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        return ItemPhotoInnerWrapperDto(
            inner = inner,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ItemPhotoInnerWrapperDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("photo")
        nullableIGIPhotoDtoAdapter.toJson(writer, value_.inner)
        writer.endObject()
    }
}
