/*
 * Converts UpdateShippingAddressRequestDto to and from a JSON object with the keys api_key, name,
 * address_1, address_2, zip, city, state and country. fromJson collects each known key into a
 * local variable and skips unknown keys. It builds the DTO only once the object closes, so the
 * order of keys in the input does not matter. Two shared string adapters read and write the
 * values: one rejects null for the required fields, and the other passes null through for the
 * address parts. toJson writes all eight keys in a fixed order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateShippingAddressRequestDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateShippingAddressRequestDto>() {
    /**
     * The order of these names fixes the index that selectName returns, so the when branches in
     * fromJson must stay in step with it; for example, "zip" is index 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("api_key",
            "name", "address_1", "address_2", "zip", "city", "state", "country")

    /**
     * Shared by apiKey and name, the two fields that may not be null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "apiKey")

    /**
     * Shared by all six address parts; a JSON null reads as a Kotlin null instead of throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "address1")

    @OptIn(ExperimentalStdlibApi::class)
    public override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("UpdateShippingAddressRequestDto").append(')') }

    public override fun fromJson(reader: JsonReader): UpdateShippingAddressRequestDto {
        // Each local starts as null, so after the loop a null required field means its key never
        // appeared.
        var apiKey: String? = null
        var name: String? = null
        var address1: String? = null
        var address2: String? = null
        var zip: String? = null
        var city: String? = null
        var state: String? = null
        var country: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null api_key fails here with unexpectedNull, which is distinct
                // from the missingProperty error raised later when the key is absent; if a key is
                // repeated, its last value wins.
                0 -> apiKey = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("apiKey", "api_key", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                2 -> address1 = nullableStringAdapter.fromJson(reader)
                3 -> address2 = nullableStringAdapter.fromJson(reader)
                4 -> zip = nullableStringAdapter.fromJson(reader)
                5 -> city = nullableStringAdapter.fromJson(reader)
                6 -> state = nullableStringAdapter.fromJson(reader)
                7 -> country = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace before the required-field checks below, which can throw
        // missingProperty.
        reader.endObject()
        // Address parts pass through as read, so an absent key and an explicit null both give
        // null.
        return UpdateShippingAddressRequestDto(
                apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                address1 = address1,
                address2 = address2,
                zip = zip,
                city = city,
                state = state,
                country = country
                )
    }

    public override fun toJson(writer: JsonWriter, `value`: UpdateShippingAddressRequestDto?) {
        // A null DTO is rejected; to write a JSON null, callers must wrap this adapter with
        // nullSafe(), as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("api_key")
        stringAdapter.toJson(writer, value.apiKey)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("address_1")
        // A null address part goes through nullValue, so the writer's serializeNulls setting
        // decides whether the key appears as null or is dropped.
        nullableStringAdapter.toJson(writer, value.address1)
        writer.name("address_2")
        nullableStringAdapter.toJson(writer, value.address2)
        writer.name("zip")
        nullableStringAdapter.toJson(writer, value.zip)
        writer.name("city")
        nullableStringAdapter.toJson(writer, value.city)
        writer.name("state")
        nullableStringAdapter.toJson(writer, value.state)
        writer.name("country")
        nullableStringAdapter.toJson(writer, value.country)
        writer.endObject()
    }
}
