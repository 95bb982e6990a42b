/*
 * Converts between a JSON user object with snake_case keys and IGIUserDto in both directions,
 * using Moshi's streaming JsonReader and JsonWriter. The constructor asks the given Moshi instance
 * once for four value adapters (string, long, boolean and address), and both fromJson and toJson
 * reuse them for every matching property. fromJson matches each incoming key to its index in a
 * fixed options table, fills local variables, and builds the DTO only after the object closes.
 * toJson writes the same fourteen keys back in table order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IGIUserDtoJsonAdapter(moshi: Moshi) : JsonAdapter<IGIUserDto>() {
    /**
     * Key table for selectName. A key's position here is the index that the when in fromJson
     * branches on, so inserting or reordering entries means renumbering those branches to match.
     * Several keys differ from the property they fill: for example, notification_enabled feeds
     * pushNotificationsEnabled and remote_photo_url feeds photoUrl.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "email",
        "first_name",
        "last_name",
        "user_name",
        "access_token",
        "telephone_number",
        "phone_number",
        "created_at",
        "stripe_connect_on_boarding",
        "notification_enabled",
        "emails_enabled",
        "shipping_address",
        "remote_photo_url"
    )

    /**
     * One adapter serves all nine string properties, not just id. The trailing name is only a
     * label in Moshi's lookup and does not restrict which properties use the adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )
    /**
     * created_at is read as a whole number. Both 42 and 42.0 yield 42L, while a fractional value
     * such as 42.5 makes the reader throw JsonDataException.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "createdAtSeconds"
    )
    /**
     * Shared by the three flags stripe_connect_on_boarding, notification_enabled and
     * emails_enabled.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "stripeConnectOnBoarding"
    )
    /**
     * The nested shipping_address object is parsed and written by whichever adapter Moshi resolves
     * for IGIAddressDto.
     */
    private val nullableIGIAddressDtoAdapter: JsonAdapter<IGIAddressDto?> = moshi.adapter(
        IGIAddressDto::class.java,
        emptySet(),
        "shippingAddress"
    )

    /**
     * Capacity 32 equals the length of the built text: 21 characters of prefix, 10 for the type
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(")
        append("IGIUserDto")
        append(')')
    }

    /**
     * Every property starts null, so a key that is absent from the JSON, or present with a null
     * value, leaves the matching DTO field null. If a key repeats, its last value wins because
     * each occurrence overwrites the local.
     */
    override fun fromJson(reader: JsonReader): IGIUserDto {
        var id: String? = null
        var email: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var userName: String? = null
        var accessToken: String? = null
        var telephoneNumber: String? = null
        var phoneNumber: String? = null
        var createdAtSeconds: Long? = null
        var stripeConnectOnBoarding: Boolean? = null
        var pushNotificationsEnabled: Boolean? = null
        var emailNotificationsEnabled: Boolean? = null
        var shippingAddress: IGIAddressDto? = null
        var photoUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes a known key and returns its index in options. For an unknown key
            // it returns -1 without consuming the name, which is why that branch must skip the
            // name before the value.
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> email = nullableStringAdapter.fromJson(reader)
                2 -> firstName = nullableStringAdapter.fromJson(reader)
                3 -> lastName = nullableStringAdapter.fromJson(reader)
                4 -> userName = nullableStringAdapter.fromJson(reader)
                5 -> accessToken = nullableStringAdapter.fromJson(reader)
                6 -> telephoneNumber = nullableStringAdapter.fromJson(reader)
                7 -> phoneNumber = nullableStringAdapter.fromJson(reader)
                8 -> createdAtSeconds = nullableLongAdapter.fromJson(reader)
                9 -> stripeConnectOnBoarding = nullableBooleanAdapter.fromJson(reader)
                10 -> pushNotificationsEnabled = nullableBooleanAdapter.fromJson(reader)
                11 -> emailNotificationsEnabled = nullableBooleanAdapter.fromJson(reader)
                12 -> shippingAddress = nullableIGIAddressDtoAdapter.fromJson(reader)
                13 -> photoUrl = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Both skips are needed. skipValue discards the whole value, including any
                    // nested object or array, so unrecognised keys are passed over unless the
                    // reader is set to fail on unknown names.
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }
        // Consumes the closing brace. The DTO is constructed only after this, so malformed or
        // truncated input fails before any IGIUserDto is built.
        reader.endObject()
        return IGIUserDto(
            id = id,
            email = email,
            firstName = firstName,
            lastName = lastName,
            userName = userName,
            accessToken = accessToken,
            telephoneNumber = telephoneNumber,
            phoneNumber = phoneNumber,
            createdAtSeconds = createdAtSeconds,
            stripeConnectOnBoarding = stripeConnectOnBoarding,
            pushNotificationsEnabled = pushNotificationsEnabled,
            emailNotificationsEnabled = emailNotificationsEnabled,
            shippingAddress = shippingAddress,
            photoUrl = photoUrl
        )
    }

    /**
     * Writes all fourteen keys in options order. Whether a key whose property is null appears in
     * the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: IGIUserDto?) {
        // A null DTO is rejected rather than written as JSON null. Callers that may pass null go
        // through nullSafe(), which handles null before this method runs.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("first_name")
        nullableStringAdapter.toJson(writer, value.firstName)
        writer.name("last_name")
        nullableStringAdapter.toJson(writer, value.lastName)
        writer.name("user_name")
        nullableStringAdapter.toJson(writer, value.userName)
        writer.name("access_token")
        nullableStringAdapter.toJson(writer, value.accessToken)
        writer.name("telephone_number")
        nullableStringAdapter.toJson(writer, value.telephoneNumber)
        writer.name("phone_number")
        nullableStringAdapter.toJson(writer, value.phoneNumber)
        writer.name("created_at")
        nullableLongAdapter.toJson(writer, value.createdAtSeconds)
        writer.name("stripe_connect_on_boarding")
        nullableBooleanAdapter.toJson(writer, value.stripeConnectOnBoarding)
        // These keys match the ones fromJson reads, so a round trip keeps pushNotificationsEnabled
        // and emailNotificationsEnabled in their own fields.
        writer.name("notification_enabled")
        nullableBooleanAdapter.toJson(writer, value.pushNotificationsEnabled)
        writer.name("emails_enabled")
        nullableBooleanAdapter.toJson(writer, value.emailNotificationsEnabled)
        writer.name("shipping_address")
        nullableIGIAddressDtoAdapter.toJson(writer, value.shippingAddress)
        writer.name("remote_photo_url")
        nullableStringAdapter.toJson(writer, value.photoUrl)
        writer.endObject()
    }
}
