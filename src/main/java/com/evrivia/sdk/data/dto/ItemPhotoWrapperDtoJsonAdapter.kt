/*
 * Reads and writes ItemPhotoWrapperDto by handing the "photo" value to the adapter for
 * ItemPhotoInnerWrapperDto. That inner adapter also uses "photo", so a full document nests the key
 * twice, as {"photo":{"photo":{...}}}.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ItemPhotoWrapperDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ItemPhotoWrapperDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("photo")
    private val nullableItemPhotoInnerWrapperDtoAdapter: JsonAdapter<ItemPhotoInnerWrapperDto?> =
        moshi.adapter(ItemPhotoInnerWrapperDto::class.java, emptySet(), "outer")

    /**
     * 41 = 21 for the prefix + 19 for the type name + 1 for the parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ItemPhotoWrapperDto").append(')')
    }

    override fun fromJson(reader: JsonReader): ItemPhotoWrapperDto {
        var outer: ItemPhotoInnerWrapperDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            @Suppress("REDUNDANT_ELSE_IN_WHEN")
            when (reader.selectName(options)) {
                0 -> outer = nullableItemPhotoInnerWrapperDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        return ItemPhotoWrapperDto(
            outer = outer,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ItemPhotoWrapperDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The key is written even when outer is null, and the nested adapter decides how that null
        // is written.
        writer.name("photo")
        nullableItemPhotoInnerWrapperDtoAdapter.toJson(writer, value_.outer)
        writer.endObject()
    }
}
