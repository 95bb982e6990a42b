/*
 * Reads and writes a CompanySettingsResponseDto as a JSON object whose only recognized key is
 * "company", which holds a map with string keys and values of any type. The Moshi instance passed
 * in supplies the map adapter once, at construction. fromJson walks the object's keys, keeps the
 * last "company" value and discards every other key. toJson writes the "company" key even when the
 * map is null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class CompanySettingsResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CompanySettingsResponseDto>() {
    /**
     * selectName returns index 0 for "company" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("company")

    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "company")

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("CompanySettingsResponseDto").append(')')
    }

    override fun fromJson(reader: JsonReader): CompanySettingsResponseDto {
        var company: Map<String, Any?>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "company" appears more than once, the later value replaces the earlier one.
                // If the key is absent, company stays null.
                0 -> company = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                -1 -> {
                    // The unknown key and its whole value, however deeply nested, are consumed, so
                    // extra fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CompanySettingsResponseDto(
            company = company
        )
    }

    override fun toJson(writer: JsonWriter, value: CompanySettingsResponseDto?) {
        if (value == null) {
            // A null argument throws here, and a nullable value has to go through the nullSafe
            // wrapper named in the message.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("company")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value.company)
        writer.endObject()
    }
}
