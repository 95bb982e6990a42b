/*
 * Reads and writes the seller status response, a JSON object whose only recognised key is "user".
 * The nested object is handed to the adapter Moshi supplies for StripeSellerStatusUserDto. Other
 * keys are skipped, and an absent "user" key leaves the field null rather than failing.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StripeSellerStatusResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<StripeSellerStatusResponseDto>() {

  private val options: JsonReader.Options = JsonReader.Options.of("user")

  private val nullableStripeSellerStatusUserDtoAdapter:
      JsonAdapter<StripeSellerStatusUserDto?> = moshi.adapter(StripeSellerStatusUserDto::class.java,
      emptySet(), "user")

  override fun toString(): String = "GeneratedJsonAdapter(StripeSellerStatusResponseDto)"

  override fun fromJson(reader: JsonReader): StripeSellerStatusResponseDto {
    var user: StripeSellerStatusUserDto? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // The nested adapter decides what an explicit JSON null yields. If "user" appears twice,
        // the later value wins.
        0 -> user = nullableStripeSellerStatusUserDtoAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return StripeSellerStatusResponseDto(
        user = user
    )
  }

  override fun toJson(writer: JsonWriter, `value`: StripeSellerStatusResponseDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The "user" name is always written, followed by whatever the nested adapter emits for the
    // value, including null.
    writer.name("user")
    nullableStripeSellerStatusUserDtoAdapter.toJson(writer, value.user)
    writer.endObject()
  }
}
