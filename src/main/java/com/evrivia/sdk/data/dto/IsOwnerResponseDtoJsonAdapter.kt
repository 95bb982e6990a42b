/*
 * Maps the single-key JSON object with is_owner to IsOwnerResponseDto and back through Moshi's
 * streaming reader and writer. One Boolean adapter is reused in both directions, and other keys
 * are skipped on read.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IsOwnerResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<IsOwnerResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("is_owner")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(), "isOwner"
    )

    /**
     * 40 = 21 prefix characters + 18 for IsOwnerResponseDto + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(")
        append("IsOwnerResponseDto")
        append(')')
    }

    /**
     * isOwner stays null unless an is_owner key with a boolean value is read. A string such as
     * "true" is rejected by the Boolean adapter.
     */
    override fun fromJson(reader: JsonReader): IsOwnerResponseDto {
        var isOwner: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> isOwner = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }
        reader.endObject()
        return IsOwnerResponseDto(isOwner = isOwner)
    }

    /**
     * Always writes the is_owner name. A null isOwner is emitted or dropped according to the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: IsOwnerResponseDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("is_owner")
        nullableBooleanAdapter.toJson(writer, value.isOwner)
        writer.endObject()
    }


}
