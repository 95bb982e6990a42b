/*
 * Converts JSON objects of the form {"photo": ...} to and from IGIEventPhotoWrapperDto, handing
 * the nested value to the IGIPhotoDto adapter that Moshi supplies. Reading ignores unknown keys,
 * and writing always emits the photo key.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress(
    "DEPRECATION", "ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName",
    "UnusedImport", "unused", "REDUNDANT_PROJECTION", "UNUSED_EXPRESSION", "CAST_NEVER_SUCCEEDS",
    "NewApi", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
)
public class IGIEventPhotoWrapperDtoJsonAdapter(moshi: Moshi) :
        JsonAdapter<IGIEventPhotoWrapperDto>() {
    /**
     * selectName returns a position in this list, so index 0 must stay photo to match the branch
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("photo")

    private val nullableIGIPhotoDtoAdapter: JsonAdapter<IGIPhotoDto?> =
        moshi.adapter(IGIPhotoDto::class.java, emptySet(), "photo")

    public override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("IGIEventPhotoWrapperDto").append(')')
    }

    public override fun fromJson(reader: JsonReader): IGIEventPhotoWrapperDto {
        var photo: IGIPhotoDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A missing photo key leaves photo null, and a repeated key keeps the last value
                // read.
                0 -> photo = nullableIGIPhotoDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }
        reader.endObject()
        return IGIEventPhotoWrapperDto(
            photo = photo,
        )
    }

    /**
     * A null value is rejected rather than written as JSON null, so callers that need null output
     * must use nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value_: IGIEventPhotoWrapperDto?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("photo")
        nullableIGIPhotoDtoAdapter.toJson(writer, value_.photo)
        writer.endObject()
    }
}
