/*
 * Converts StartUserSessionRequestDto to and from JSON through Moshi delegate adapters built once
 * from the supplied instance. Reading walks the object key by key, records in a bit mask which
 * defaulted properties were present, then calls either the primary constructor or, through
 * reflection, the synthetic defaults constructor, which is cached after first lookup.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class StartUserSessionRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StartUserSessionRequestDto>() {
  /**
   * selectName returns indexes in this order, so the when branches in fromJson depend on it;
   * reordering the names would route values to the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("first_name",
      "last_name", "email", "dob", "telephone_number", "api_key")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "firstName")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "dobSeconds")

  /**
   * Volatile so other threads see the stored constructor; a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<StartUserSessionRequestDto>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("StartUserSessionRequestDto").append(')')
  }

  override fun fromJson(reader: JsonReader): StartUserSessionRequestDto {
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var dobSeconds: Long? = null
    var phoneNumber: String? = null
    var apiKey: String? = null
    // Starts with all bits set; bits 0, 1, 3 and 4 are cleared when their keys appear, even with a
    // JSON null, while bits 2 and 5 for email and api_key are never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are discarded together with their value.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          firstName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          lastName = nullableStringAdapter.fromJson(reader)
          mask0= mask0 and (1.shl(1).inv())
        }
        // A present but null email fails here with unexpectedNull; an absent one fails later with
        // missingProperty.
        2 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)
        3 -> {
          dobSeconds = nullableLongAdapter.fromJson(reader)
          mask0= mask0 and (1.shl(3).inv())
        }
        4 -> {
          phoneNumber = nullableStringAdapter.fromJson(reader)
          mask0= mask0 and (1.shl(4).inv())
        }
        5 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey",
            "api_key", reader)
      }
    }
    reader.endObject()
    // 0xffffffe4 is -1 with bits 0, 1, 3 and 4 cleared, so this holds only when all four optional
    // keys were present; with dob missing, mask0 stays 0xffffffec and the defaults path runs.
    if(mask0 == 0xffffffe4.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return StartUserSessionRequestDto(
          firstName = firstName,
          lastName = lastName,
          email = email ?: throw Util.missingProperty("email", "email", reader),
          dobSeconds = dobSeconds,
          phoneNumber = phoneNumber,
          apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<StartUserSessionRequestDto> =
          this.constructorRef ?:
          StartUserSessionRequestDto::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, Long::class.javaObjectType, String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // Set bits in mask0 make the synthetic constructor use the declared defaults for those
      // arguments; the trailing null fills the marker parameter.
      return localConstructor.newInstance(firstName,
          lastName,
          email ?: throw Util.missingProperty("email", "email", reader),
          dobSeconds,
          phoneNumber,
          apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: StartUserSessionRequestDto?) {
    // A null DTO is rejected rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("first_name")
    nullableStringAdapter.toJson(writer, value_.firstName)
    writer.name("last_name")
    nullableStringAdapter.toJson(writer, value_.lastName)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("dob")
    nullableLongAdapter.toJson(writer, value_.dobSeconds)
    writer.name("telephone_number")
    nullableStringAdapter.toJson(writer, value_.phoneNumber)
    writer.name("api_key")
    stringAdapter.toJson(writer, value_.apiKey)
    writer.endObject()
  }
}
