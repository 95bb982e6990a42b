/*
 * Converts SignUpRequestDto to and from JSON with Moshi. fromJson reads each known key into a
 * local and rejects a JSON null for email, password or api_key. It also fails if any of those
 * three keys is absent. A bitmask records which of the four defaulted fields appeared. If all four
 * did, the primary constructor is called; otherwise a reflected Kotlin default-arguments
 * constructor fills in the missing ones.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SignUpRequestDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SignUpRequestDto>() {
  /**
   * Positions in this list are the branch numbers in fromJson, from 0 for first_name through 6 for
   * api_key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("first_name", "last_name", "email",
      "password", "dob", "referral_code", "api_key")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "firstName")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "dobSeconds")

  /**
   * Holds the reflected default-arguments constructor after its first lookup, so later parses skip
   * the reflection.
   */
  @Volatile
  private var constructorRef: Constructor<SignUpRequestDto>? = null

  /**
   * 38 matches the result's length: a 21-character prefix, a 16-character class name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SignUpRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): SignUpRequestDto {
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var password: String? = null
    var dobSeconds: Long? = null
    var referralCode: String? = null
    var apiKey: String? = null
    // All bits start set. Reading first_name, last_name, dob or referral_code clears bit 0, 1, 4
    // or 5, and a JSON null still counts as read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          firstName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          lastName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        // An email key whose value is null is rejected here; an email key that never appears is
        // caught after the loop by missingProperty.
        2 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)
        3 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
            "password", reader)
        4 -> {
          dobSeconds = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          referralCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey",
            "api_key", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffcc is all bits set except 0, 1, 4 and 5, so it matches only when all four optional
    // keys were present and none needs a default.
    if (mask0 == 0xffffffcc.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return SignUpRequestDto(
          firstName = firstName,
          lastName = lastName,
          email = email ?: throw Util.missingProperty("email", "email", reader),
          password = password ?: throw Util.missingProperty("password", "password", reader),
          dobSeconds = dobSeconds,
          referralCode = referralCode,
          apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader)
      )
    } else {
      // Example: JSON with only email, password, api_key and first_name leaves mask0 at
      // 0xfffffffe. That takes this path, and set bits 1, 4 and 5 make lastName, dobSeconds and
      // referralCode take their defaults.
      val localConstructorRef = constructorRef
      // The parameter types mirror the seven properties, followed by the int mask and the marker
      // type, for which the call passes null.
      val constructor: Constructor<SignUpRequestDto> = localConstructorRef ?: SignUpRequestDto::
          class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java,
          String::class.java, Long::class.javaObjectType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              constructorRef = it }
      return constructor.newInstance(
          firstName,
          lastName,
          email ?: throw Util.missingProperty("email", "email", reader),
          password ?: throw Util.missingProperty("password", "password", reader),
          dobSeconds,
          referralCode,
          apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value_`: SignUpRequestDto?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All seven keys are written in declaration order, whether or not they were present when the
    // object was read.
    writer.beginObject()
    writer.name("first_name")
    nullableStringAdapter.toJson(writer, `value_`.firstName)
    writer.name("last_name")
    nullableStringAdapter.toJson(writer, `value_`.lastName)
    writer.name("email")
    stringAdapter.toJson(writer, `value_`.email)
    writer.name("password")
    stringAdapter.toJson(writer, `value_`.password)
    writer.name("dob")
    nullableLongAdapter.toJson(writer, `value_`.dobSeconds)
    writer.name("referral_code")
    nullableStringAdapter.toJson(writer, `value_`.referralCode)
    writer.name("api_key")
    stringAdapter.toJson(writer, `value_`.apiKey)
    writer.endObject()
  }
}
