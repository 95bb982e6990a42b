/*
 * Converts UpdateProfileUserDto to and from JSON. Each of the five JSON names is looked up by
 * index and read through either a nullable String adapter or a nullable Long adapter. While
 * reading, fromJson clears one bit in a mask for every property it finds. Once the object ends,
 * the mask decides how the result is built. If every property was seen, the adapter calls the
 * primary constructor directly. Otherwise it calls the Kotlin default-arguments constructor
 * through reflection and caches it for later calls.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ktlint:standard:chain-method-continuation", "ktlint:standard:max-line-length")
internal class UpdateProfileUserDtoJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateProfileUserDto>() {
    /**
     * The index of each name matches both its case in fromJson and the bit it clears: index n
     * clears bit 1 shl n.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("first_name", "last_name", "remote_photo_url", "dob", "telephone_number")

    /**
     * A single nullable String adapter serves all four string fields. "firstName" only labels
     * errors.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "firstName")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "dobSeconds")

    /**
     * The reflective constructor is looked up lazily and cached across calls. Because the field is
     * volatile, other threads see it once it is set. If two threads race, both perform the lookup
     * and both store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<UpdateProfileUserDto>? = null

    override fun toString(): String =
        buildString(42) {
            append("GeneratedJsonAdapter(").append("UpdateProfileUserDto").append(')')
        }

    override fun fromJson(reader: JsonReader): UpdateProfileUserDto {
        var firstName: String? = null
        var lastName: String? = null
        var remotePhotoUrl: String? = null
        var dobSeconds: Long? = null
        var telephoneNumber: String? = null
        // Each cleared bit marks a property present in the JSON; set bits fall back to defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is accepted and stored as null, and the bit is still
                    // cleared because the key was present.
                    firstName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    lastName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    remotePhotoUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    dobSeconds = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    telephoneNumber = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()
        // Bits 0 to 4 cleared from -1 leave ...11100000, which is -32, so every property was
        // present. For example, with only first_name and dob, the mask is -1 and ~1 and ~8 = -10,
        // which does not match, so the code goes on to the default-arguments path.
        if (mask0 == -32) {
            return UpdateProfileUserDto(
                firstName = firstName,
                lastName = lastName,
                remotePhotoUrl = remotePhotoUrl,
                dobSeconds = dobSeconds,
                telephoneNumber = telephoneNumber
            )
        }
        // The parameter list must match the default-arguments constructor that Kotlin generates:
        // the five properties, an int mask and the marker type. If the properties change, this
        // list must change with them.
        @Suppress("UNCHECKED_CAST")
        val localConstructor =
            constructorRef ?: UpdateProfileUserDto::class.java
                .getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
        // Bits that are still set in mask0 tell the constructor to use each such parameter's
        // default instead of the value passed. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            firstName,
            lastName,
            remotePhotoUrl,
            dobSeconds,
            telephoneNumber,
            mask0,
            null
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: UpdateProfileUserDto?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five names are always written. Whether null values appear in the output depends on
        // the writer's serializeNulls setting, because Moshi's JsonWriter drops null values by
        // default.
        writer.beginObject()
        writer.name("first_name")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("last_name")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("remote_photo_url")
        nullableStringAdapter.toJson(writer, value_.remotePhotoUrl)
        writer.name("dob")
        nullableLongAdapter.toJson(writer, value_.dobSeconds)
        writer.name("telephone_number")
        nullableStringAdapter.toJson(writer, value_.telephoneNumber)
        writer.endObject()
    }
}
