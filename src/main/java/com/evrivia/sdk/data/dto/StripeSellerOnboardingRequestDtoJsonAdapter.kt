/*
 * Converts a seller onboarding request between its Kotlin object and a flat JSON object of
 * thirteen string fields with snake_case keys. Reading makes one pass over the object. Each key is
 * matched against a fixed option table by index, and each matched string is stored in a local. The
 * object is built only after the closing brace, so a key that never appeared fails at that point.
 * Writing emits the same thirteen keys in table order. Both directions go through one shared
 * string adapter, and every field is required when reading.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StripeSellerOnboardingRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<StripeSellerOnboardingRequestDto>() {

  /**
   * The position of each name here is the case number in fromJson, so reordering or inserting a
   * key shifts every branch below. For example, "dob" is index 8 and lands in dateOfBirth.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("api_key", "first_name",
      "last_name", "line1", "city", "state", "postal_code", "country", "dob", "phone_number",
      "ssn_last_4", "routing_number", "account_number")

  /**
   * This single String adapter serves all thirteen fields, for both reading and writing.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "apiKey")

  override fun toString(): String = "GeneratedJsonAdapter(StripeSellerOnboardingRequestDto)"

  /**
   * Each local starts null so that, after the loop, null means the key never appeared. A key that
   * appears with a JSON null throws at once instead. If a key appears twice, the later value
   * overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): StripeSellerOnboardingRequestDto {
    var apiKey: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var streetAddress: String? = null
    var city: String? = null
    var state: String? = null
    var postalCode: String? = null
    var country: String? = null
    var dateOfBirth: String? = null
    var phoneNumber: String? = null
    var ssnLast4: String? = null
    var routingNumber: String? = null
    var accountNumber: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are consumed together with their whole value, so the reader stays
          // positioned at the next name.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null is rejected here, and every branch below does the same. The error
        // names both the Kotlin property and the JSON key.
        0 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey",
            "api_key", reader)
        1 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
            "first_name", reader)
        2 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName",
            "last_name", reader)
        3 -> streetAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streetAddress",
            "line1", reader)
        4 -> city = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("city", "city",
            reader)
        5 -> state = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state",
            reader)
        6 -> postalCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("postalCode",
            "postal_code", reader)
        7 -> country = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("country",
            "country", reader)
        8 -> dateOfBirth = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dateOfBirth",
            "dob", reader)
        9 -> phoneNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phoneNumber",
            "phone_number", reader)
        10 -> ssnLast4 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ssnLast4",
            "ssn_last_4", reader)
        11 -> routingNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("routingNumber",
            "routing_number", reader)
        12 -> accountNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountNumber",
            "account_number", reader)
      }
    }
    reader.endObject()
    // Any local still null means its key was absent. The first such property in this argument
    // order is the one reported. For example, a body lacking both "city" and "dob" fails on city.
    return StripeSellerOnboardingRequestDto(
        apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
        firstName = firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
        lastName = lastName ?: throw Util.missingProperty("lastName", "last_name", reader),
        streetAddress = streetAddress ?: throw Util.missingProperty("streetAddress", "line1",
            reader),
        city = city ?: throw Util.missingProperty("city", "city", reader),
        state = state ?: throw Util.missingProperty("state", "state", reader),
        postalCode = postalCode ?: throw Util.missingProperty("postalCode", "postal_code", reader),
        country = country ?: throw Util.missingProperty("country", "country", reader),
        dateOfBirth = dateOfBirth ?: throw Util.missingProperty("dateOfBirth", "dob", reader),
        phoneNumber = phoneNumber ?: throw Util.missingProperty("phoneNumber", "phone_number",
            reader),
        ssnLast4 = ssnLast4 ?: throw Util.missingProperty("ssnLast4", "ssn_last_4", reader),
        routingNumber = routingNumber ?: throw Util.missingProperty("routingNumber",
            "routing_number", reader),
        accountNumber = accountNumber ?: throw Util.missingProperty("accountNumber",
            "account_number", reader)
    )
  }

  /**
   * Every one of the thirteen keys is written, with none skipped, in the same order as the options
   * table.
   */
  override fun toJson(writer: JsonWriter, value: StripeSellerOnboardingRequestDto?) {
    if (value == null) {
      // The adapter itself refuses a null object, so callers that need to write null must wrap it
      // with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("api_key")
    stringAdapter.toJson(writer, value.apiKey)
    writer.name("first_name")
    stringAdapter.toJson(writer, value.firstName)
    writer.name("last_name")
    stringAdapter.toJson(writer, value.lastName)
    writer.name("line1")
    stringAdapter.toJson(writer, value.streetAddress)
    writer.name("city")
    stringAdapter.toJson(writer, value.city)
    writer.name("state")
    stringAdapter.toJson(writer, value.state)
    writer.name("postal_code")
    stringAdapter.toJson(writer, value.postalCode)
    writer.name("country")
    stringAdapter.toJson(writer, value.country)
    writer.name("dob")
    stringAdapter.toJson(writer, value.dateOfBirth)
    writer.name("phone_number")
    stringAdapter.toJson(writer, value.phoneNumber)
    writer.name("ssn_last_4")
    stringAdapter.toJson(writer, value.ssnLast4)
    writer.name("routing_number")
    stringAdapter.toJson(writer, value.routingNumber)
    writer.name("account_number")
    stringAdapter.toJson(writer, value.accountNumber)
    writer.endObject()
  }
}
