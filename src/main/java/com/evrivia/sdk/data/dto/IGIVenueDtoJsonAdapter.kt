/*
 * Reads and writes IGIVenueDto as a flat JSON object of seven keys using Moshi's streaming API.
 * Three adapters, for Long, String and Double, are obtained once from the given Moshi instance and
 * shared by fromJson and toJson. fromJson collects values into locals by their index in the
 * options table and constructs the DTO after the closing brace. toJson emits the same keys in the
 * same order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IGIVenueDtoJsonAdapter(moshi: Moshi) : JsonAdapter<IGIVenueDto>() {
    /**
     * Positions 0 to 6 must match the when branches in fromJson. latitude and longitude sit at 5
     * and 6, and both go through the Double adapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "city",
        "state",
        "country",
        "latitude",
        "longitude"
    )

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "id"
    )

    /**
     * One adapter serves name, city, state and country.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    /**
     * Coordinates are read with nextDouble, so a JSON integer such as 40 becomes 40.0.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(),
        "latitude"
    )

    /**
     * 33 = 21 prefix characters + 11 for IGIVenueDto + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(")
        append("IGIVenueDto")
        append(')')
    }

    /**
     * Absent or JSON-null keys leave their field null, a repeated key keeps its last value, and
     * unknown keys are skipped. The result is built from whatever subset of the seven keys was
     * present.
     */
    override fun fromJson(reader: JsonReader): IGIVenueDto {
        var id: Long? = null
        var name: String? = null
        var city: String? = null
        var state: String? = null
        var country: String? = null
        var latitude: Double? = null
        var longitude: Double? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableLongAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> city = nullableStringAdapter.fromJson(reader)
                3 -> state = nullableStringAdapter.fromJson(reader)
                4 -> country = nullableStringAdapter.fromJson(reader)
                5 -> latitude = nullableDoubleAdapter.fromJson(reader)
                6 -> longitude = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }
        reader.endObject()
        return IGIVenueDto(
            id = id,
            name = name,
            city = city,
            state = state,
            country = country,
            latitude = latitude,
            longitude = longitude
        )
    }

    /**
     * Rejects a null DTO with an exception. Only a nullSafe() wrapper lets null be written as JSON
     * null.
     */
    override fun toJson(writer: JsonWriter, value: IGIVenueDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("city")
        nullableStringAdapter.toJson(writer, value.city)
        writer.name("state")
        nullableStringAdapter.toJson(writer, value.state)
        writer.name("country")
        nullableStringAdapter.toJson(writer, value.country)
        writer.name("latitude")
        nullableDoubleAdapter.toJson(writer, value.latitude)
        writer.name("longitude")
        nullableDoubleAdapter.toJson(writer, value.longitude)
        writer.endObject()
    }
}
