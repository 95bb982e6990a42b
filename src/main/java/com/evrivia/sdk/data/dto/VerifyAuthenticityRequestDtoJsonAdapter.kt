/*
 * Converts VerifyAuthenticityRequestDto to and from a JSON object keyed "api_key" and
 * "certificate_code", with one String adapter serving both fields. Reading stores each value in a
 * nullable local and builds the DTO only after the object closes, so key order does not matter.
 * Both fields are required: a JSON null or an absent key throws.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class VerifyAuthenticityRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VerifyAuthenticityRequestDto>() {
  /**
   * selectName returns each key's index in this list, so the 0 and 1 branches in fromJson must
   * follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("api_key", "certificate_code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "apiKey")

  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("VerifyAuthenticityRequestDto").append(')') }

  public override fun fromJson(reader: JsonReader): VerifyAuthenticityRequestDto {
    var apiKey: String? = null
    var certificateCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys give -1; skipping both the name and the value keeps the reader positioned on
      // the next key.
      when (reader.selectName(options)) {
        0 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey",
            "api_key", reader)
        1 -> certificateCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "certificateCode", "certificate_code", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"api_key":"k"} leaves certificateCode null, so a missing-property error is
    // thrown here.
    return VerifyAuthenticityRequestDto(
        apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
        certificateCode = certificateCode ?: throw Util.missingProperty("certificateCode",
            "certificate_code", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: VerifyAuthenticityRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("api_key")
    stringAdapter.toJson(writer, value_.apiKey)
    writer.name("certificate_code")
    stringAdapter.toJson(writer, value_.certificateCode)
    writer.endObject()
  }
}
