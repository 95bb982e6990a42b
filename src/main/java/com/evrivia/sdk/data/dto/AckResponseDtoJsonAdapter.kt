/*
 * Reads and writes AckResponseDto as a JSON object with a single "message" key, handing the string
 * value to a nullable String adapter taken from Moshi. While reading, fromJson records in a bit
 * mask whether "message" appeared. If it did, the primary constructor is called directly; if not,
 * a reflective constructor that takes the mask is used so the data class applies its own default.
 * That constructor is looked up once and kept in a volatile field shared across calls.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
  "DEPRECATION",
  "UNCHECKED_CAST",
  "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
  "ClassName",
  "REDUNDANT_PROJECTION",
  "RedundantExplicitType",
  "LocalVariableName",
  "RedundantVisibilityModifier"
)
internal class AckResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AckResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<AckResponseDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(AckResponseDto)"

  override fun fromJson(reader: JsonReader): AckResponseDto {
    var message: String? = null
    // All bits start set, and bit 0 set means "message" was not seen, so its default must apply.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          message = nullableStringAdapter.fromJson(reader)
          // Clearing bit 0 marks message as supplied, even when the JSON value was null.
          mask0 = mask0 and 0x00000001.inv()
        }
        -1 -> {
          // Unknown keys are skipped along with their values, so extra fields do not break
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This matches only when bit 0 was cleared: {"message":"ok"} leaves mask -2 and takes the
    // direct path, while {} leaves -1 and takes the reflective one.
    if (mask0 == 0xFFFFFFFE.toInt()) {
      return AckResponseDto(
        message = message
      )
    } else {
      val localConstructorRef = constructorRef
      // The lookup signature is (String, int mask, marker), and the result is cached after the
      // first use.
      val constructor: Constructor<AckResponseDto> = localConstructorRef ?: AckResponseDto::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return constructor.newInstance(
        message,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AckResponseDto?) {
    // A null value is rejected here, so callers needing nulls must wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
