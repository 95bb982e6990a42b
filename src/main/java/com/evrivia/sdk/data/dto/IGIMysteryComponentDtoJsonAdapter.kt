/*
 * Reads and writes IGIMysteryComponentDto as JSON. The constructor asks Moshi for three delegate
 * adapters: one for strings, one for a list of MysteryPhotoWrapperDto and one for this class
 * itself. fromJson and toJson pass each key to one of these delegates. Because golden_ticket holds
 * the same type, both methods recurse through the self-typed adapter for nested objects.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class IGIMysteryComponentDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IGIMysteryComponentDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "title", "photos", "golden_ticket"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Types.newParameterizedType builds the List<MysteryPhotoWrapperDto> type, so Moshi supplies a
     * list adapter that decodes each element through the MysteryPhotoWrapperDto adapter.
     */
    private val nullableListOfMysteryPhotoWrapperDtoAdapter:
        JsonAdapter<List<MysteryPhotoWrapperDto>?> =
        moshi.adapter<List<MysteryPhotoWrapperDto>?>(
            Types.newParameterizedType(
                List::class.java, MysteryPhotoWrapperDto::class.java
            ),
            emptySet(),
            "photos"
        )

    /**
     * Requesting this same class from Moshi during construction relies on Moshi resolving the
     * self-reference, and the result parses each nested golden_ticket object.
     */
    private val nullableIGIMysteryComponentDtoAdapter:
        JsonAdapter<IGIMysteryComponentDto?> =
        moshi.adapter(IGIMysteryComponentDto::class.java, emptySet(), "goldenTicket")

    override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("IGIMysteryComponentDto").append(')')
            }

    override fun fromJson(reader: JsonReader): IGIMysteryComponentDto {
        var id: String? = null
        var title: String? = null
        var photos: List<MysteryPhotoWrapperDto>? = null
        // Every local defaults to null, so an absent key, including golden_ticket, leaves that
        // field null in the result.
        var goldenTicket: IGIMysteryComponentDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> id = this.nullableStringAdapter.fromJson(reader)
                1 -> title = this.nullableStringAdapter.fromJson(reader)
                2 -> photos = this.nullableListOfMysteryPhotoWrapperDtoAdapter.fromJson(reader)
                // Each nested golden_ticket level adds another call frame, so the recursion depth
                // follows the nesting depth of the JSON.
                3 -> goldenTicket = this.nullableIGIMysteryComponentDtoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader positioned at the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return IGIMysteryComponentDto(
            id = id,
            title = title,
            photos = photos,
            goldenTicket = goldenTicket,
        )
    }

    override fun toJson(writer: JsonWriter,
            value_: IGIMysteryComponentDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The four keys are written in the options order, and goldenTicket goes through the
        // self-typed adapter, which recurses into each nested level.
        writer.beginObject()
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value_.id)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value_.title)
        writer.name("photos")
        this.nullableListOfMysteryPhotoWrapperDtoAdapter.toJson(writer, value_.photos)
        writer.name("golden_ticket")
        this.nullableIGIMysteryComponentDtoAdapter.toJson(writer, value_.goldenTicket)
        writer.endObject()
    }
}
