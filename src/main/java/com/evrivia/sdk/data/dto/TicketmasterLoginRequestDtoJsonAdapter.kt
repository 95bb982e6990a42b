/*
 * Converts TicketmasterLoginRequestDto to and from a JSON object with the keys account_id,
 * customer_id and api_key. fromJson reads the keys in any order into local variables and skips
 * unknown keys. It builds the DTO only after endObject, once every value is known. toJson writes
 * all three keys in a fixed order. Both directions share one String adapter taken from the Moshi
 * instance passed to the constructor.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TicketmasterLoginRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TicketmasterLoginRequestDto>() {
  /**
   * selectName returns an index into this list, so the when branches 0, 1 and 2 in fromJson must
   * keep this same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("account_id", "customer_id",
      "api_key")

  /**
   * All three fields are non-null Strings, so this one adapter serves each of them.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "accountId")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("TicketmasterLoginRequestDto").append(')') }

  public override fun fromJson(reader: JsonReader): TicketmasterLoginRequestDto {
    var accountId: String? = null
    var customerId: String? = null
    var apiKey: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with an explicit JSON null throws right away instead of being treated as
        // absent.
        0 -> accountId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountId",
            "account_id", reader)
        1 -> customerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customerId",
            "customer_id", reader)
        2 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey",
            "api_key", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName drops the key and skipValue drops its whole value, including nested arrays or
          // objects, so the reader stays aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null and throws here. A duplicated key simply
    // keeps its last value.
    return TicketmasterLoginRequestDto(
        accountId = accountId ?: throw Util.missingProperty("accountId", "account_id", reader),
        customerId = customerId ?: throw Util.missingProperty("customerId", "customer_id", reader),
        apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TicketmasterLoginRequestDto?) {
    if (value_ == null) {
      // Null DTOs are rejected here, so callers that need to write null must wrap this adapter
      // with nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("account_id")
    stringAdapter.toJson(writer, value_.accountId)
    writer.name("customer_id")
    stringAdapter.toJson(writer, value_.customerId)
    writer.name("api_key")
    stringAdapter.toJson(writer, value_.apiKey)
    writer.endObject()
  }
}
