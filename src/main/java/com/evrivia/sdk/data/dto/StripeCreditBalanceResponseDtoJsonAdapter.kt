/*
 * Converts StripeCreditBalanceResponseDto to and from JSON by delegating the single credit_balance
 * value to a nullable Double adapter.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class StripeCreditBalanceResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StripeCreditBalanceResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("credit_balance")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "creditBalance")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("StripeCreditBalanceResponseDto").append(')')
  }

  /**
   * A missing credit_balance key and an explicit JSON null both yield a null creditBalance, so
   * reading never fails for an absent key.
   */
  override fun fromJson(reader: JsonReader): StripeCreditBalanceResponseDto {
    var creditBalance: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Any other key is skipped with its value, so extra fields do not fail parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> creditBalance = nullableDoubleAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return StripeCreditBalanceResponseDto(
        creditBalance = creditBalance,
    )
  }

  override fun toJson(writer: JsonWriter, value_: StripeCreditBalanceResponseDto?) {
    // A null DTO is rejected instead of being written as JSON null; nullSafe() is needed for that.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("credit_balance")
    nullableDoubleAdapter.toJson(writer, value_.creditBalance)
    writer.endObject()
  }
}
