/*
 * Converts AddStripeCardRequestDto to and from a JSON object with the keys "api_key" and
 * "stripe_token", using one shared String adapter for both fields. fromJson collects each field
 * into a nullable local while it scans the keys. It builds the DTO only after the object closes,
 * so the keys may come in any order. toJson writes both keys in a fixed order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AddStripeCardRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<AddStripeCardRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("api_key", "stripe_token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "apiKey")

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("AddStripeCardRequestDto")
      append(')') }

  public override fun fromJson(reader: JsonReader): AddStripeCardRequestDto {
    var apiKey: String? = null
    var stripeToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for either key fails at once, and the error names both the Kotlin
        // property and the JSON key.
        0 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey",
            "api_key", reader)
        1 -> stripeToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stripeToken",
            "stripe_token", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null and fails here. For example, {"api_key":"k"}
    // throws for stripe_token.
    return AddStripeCardRequestDto(
        apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
        stripeToken = stripeToken ?: throw Util.missingProperty("stripeToken", "stripe_token",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value_`: AddStripeCardRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("api_key")
    stringAdapter.toJson(writer, value_.apiKey)
    writer.name("stripe_token")
    stringAdapter.toJson(writer, value_.stripeToken)
    writer.endObject()
  }
}
