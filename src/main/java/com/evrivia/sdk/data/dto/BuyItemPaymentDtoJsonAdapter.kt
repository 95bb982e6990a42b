/*
 * Converts BuyItemPaymentDto to and from a JSON object with one optional "request_id" number. The
 * value is handled by Moshi's adapter for boxed Long, and other keys are skipped.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class BuyItemPaymentDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BuyItemPaymentDto>() {
  private val options: Options = Options.of("request_id")

  /**
   * javaObjectType selects java.lang.Long rather than the primitive long, so that the field can
   * hold null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "requestId")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("BuyItemPaymentDto").append(')') }

  public override fun fromJson(reader: JsonReader): BuyItemPaymentDto {
    var requestId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing key or a JSON null leaves requestId as null. A value that isn't a whole number
        // fitting in a Long makes the Long adapter throw.
        0 -> requestId = nullableLongAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BuyItemPaymentDto(
        requestId = requestId,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: BuyItemPaymentDto?) {
    // A null DTO is rejected here, while a null requestId inside it is allowed.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("request_id")
    nullableLongAdapter.toJson(writer, value_.requestId)
    writer.endObject()
  }
}
