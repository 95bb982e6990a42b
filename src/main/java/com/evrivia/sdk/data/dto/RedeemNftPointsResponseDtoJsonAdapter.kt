/*
 * Reads and writes RedeemNftPointsResponseDto, whose message has a Kotlin default. fromJson
 * records in a bit mask whether the message key appeared. If it appeared, the normal constructor
 * is called. Otherwise the synthetic defaults constructor is found by reflection, so the declared
 * default applies. toJson always writes the message key through the nullable adapter.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RedeemNftPointsResponseDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RedeemNftPointsResponseDto>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("message")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<RedeemNftPointsResponseDto>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("RedeemNftPointsResponseDto").append(')')
  }

  override fun fromJson(reader: JsonReader): RedeemNftPointsResponseDto {
    var message: String? = null
    // All bits start set; a set bit 0 means message was not seen and should take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          message = nullableStringAdapter.fromJson(reader)
          // Clearing bit 0 turns -1 into -2, which is 0xfffffffe as an Int.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The mask equals -2 only when the message key was read, even if its value was JSON null.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RedeemNftPointsResponseDto(
          message = message
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RedeemNftPointsResponseDto> =
          this.constructorRef ?: RedeemNftPointsResponseDto::class.java.getDeclaredConstructor(String::class.java, Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      // The mask with bit 0 still set tells the synthetic constructor to use the default for
      // message, and null fills the marker parameter.
      return localConstructor.newInstance(
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RedeemNftPointsResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
