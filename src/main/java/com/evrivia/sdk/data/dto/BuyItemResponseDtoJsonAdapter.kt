/*
 * Reads and writes BuyItemResponseDto as a JSON object with the keys payment and request_id, both
 * nullable. fromJson fills local variables from matched names and skips unknown ones, then builds
 * the object with null for any key that never appeared. toJson writes both keys in a fixed order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** @suppress */
@Suppress("DEPRECATION")
internal class BuyItemResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<BuyItemResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("payment", "request_id")

  /**
   * The nested payment object is delegated to whatever adapter the Moshi instance supplies for
   * BuyItemPaymentDto.
   */
  private val nullableBuyItemPaymentDtoAdapter: JsonAdapter<BuyItemPaymentDto?> =
      moshi.adapter(BuyItemPaymentDto::class.java, emptySet(), "payment")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "requestId")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("BuyItemResponseDto").append(')')
  }

  override fun fromJson(reader: JsonReader): BuyItemResponseDto {
    var payment: BuyItemPaymentDto? = null
    var requestId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> payment = nullableBuyItemPaymentDtoAdapter.fromJson(reader)
        1 -> requestId = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // No check is made for missing keys, so an empty object {} yields both fields null.
    return BuyItemResponseDto(
        payment = payment,
        requestId = requestId
    )
  }

  override fun toJson(writer: JsonWriter, value_: BuyItemResponseDto?) {
    // A null top-level value is rejected; the adapter must be wrapped with nullSafe to write it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("payment")
    nullableBuyItemPaymentDtoAdapter.toJson(writer, value_.payment)
    writer.name("request_id")
    nullableStringAdapter.toJson(writer, value_.requestId)
    writer.endObject()
  }
}
