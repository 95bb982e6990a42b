/*
 * Maps PickLocationDto to and from a JSON object with one string key, instructions, through
 * Moshi's String adapter. Reading tolerates missing and unknown keys: a missing key leaves
 * instructions null, and an unknown one has its name and value skipped. Writing rejects a null DTO
 * but still emits instructions when it is null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PickLocationDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PickLocationDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("instructions")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "instructions")

    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("PickLocationDto").append(')') }

    override fun fromJson(reader: JsonReader): PickLocationDto {
        var instructions: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A later duplicate key overwrites the earlier value.
                0 -> instructions = nullableStringAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject checks for the closing brace once the loop has consumed every name.
        reader.endObject()
        return PickLocationDto(
                instructions = instructions
        )
    }

    override fun toJson(writer: JsonWriter, value_: PickLocationDto?) {
        // Only the DTO itself must be non-null; its field may still be null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("instructions")
        nullableStringAdapter.toJson(writer, value_.instructions)
        writer.endObject()
    }
}
