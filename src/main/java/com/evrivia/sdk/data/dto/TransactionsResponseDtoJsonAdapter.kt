/*
 * Maps TransactionsResponseDto to and from a JSON object with a single transactions key. The list
 * and its elements are handed to an adapter that Moshi builds for List<IGITransactionDto>. On
 * reading, a missing key and an explicit null both give a null list.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class TransactionsResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TransactionsResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("transactions")

  /**
   * The parameterized type keeps the element type, which List::class.java alone would lose to
   * erasure.
   */
  private val nullableListOfIGITransactionDtoAdapter: JsonAdapter<List<IGITransactionDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, IGITransactionDto::class.java),
      emptySet(), "transactions")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("TransactionsResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): TransactionsResponseDto {
    var transactions: List<IGITransactionDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no null check here, so an explicit JSON null and a missing key both leave
        // transactions null.
        0 -> transactions = nullableListOfIGITransactionDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TransactionsResponseDto(
        transactions = transactions,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TransactionsResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("transactions")
    // A null list goes to the list adapter unchanged, and Moshi's collection adapter writes it as
    // JSON null.
    nullableListOfIGITransactionDtoAdapter.toJson(writer, value_.transactions)
    writer.endObject()
  }
}
