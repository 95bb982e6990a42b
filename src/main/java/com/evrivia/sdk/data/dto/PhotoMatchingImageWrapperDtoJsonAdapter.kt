/*
 * Reads and writes PhotoMatchingImageWrapperDto as a JSON object with one key, handing the nested
 * value to the Moshi adapter for IGIPhotoDto. Unknown keys are skipped, and a missing key leaves
 * inner null. toJson always writes the key, even when inner is null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PhotoMatchingImageWrapperDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PhotoMatchingImageWrapperDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("photo_matching_image")

    /**
     * Looked up once at construction from the supplied Moshi, so that instance must already be
     * able to build an adapter for IGIPhotoDto.
     */
    private val nullableIGIPhotoDtoAdapter: JsonAdapter<IGIPhotoDto?> = moshi.adapter(IGIPhotoDto::class.java,
            emptySet(), "inner")

    override fun toString(): String = buildString(50) {
            append("GeneratedJsonAdapter(").append("PhotoMatchingImageWrapperDto").append(')') }

    override fun fromJson(reader: JsonReader): PhotoMatchingImageWrapperDto {
        var inner: IGIPhotoDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Repeated keys keep the last value.
                0 -> inner = nullableIGIPhotoDtoAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PhotoMatchingImageWrapperDto(
                inner = inner
        )
    }

    override fun toJson(writer: JsonWriter, value_: PhotoMatchingImageWrapperDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("photo_matching_image")
        nullableIGIPhotoDtoAdapter.toJson(writer, value_.inner)
        writer.endObject()
    }
}
