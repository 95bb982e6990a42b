/*
 * Moshi adapter that reads and writes UserBidEventItemsResponseDto as a JSON object with one
 * "users" key, whose list may contain null items. The list adapter is obtained from Moshi once, at
 * construction, and it handles the whole array, while fromJson and toJson deal only with the
 * surrounding object.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class UserBidEventItemsResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserBidEventItemsResponseDto>() {
  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("UserBidEventItemsResponseDto").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("users")

  private val nullableListOfNullableIGIItemDtoAdapter: JsonAdapter<List<IGIItemDto?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, IGIItemDto::class.java), emptySet(),
      "users")

  public override fun fromJson(reader: JsonReader): UserBidEventItemsResponseDto {
    var users: List<IGIItemDto?>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for "users" and -1 for any other key. If "users" appears twice, the
      // last value wins; if it is missing, users stays null.
      when (reader.selectName(options)) {
        0 ->
          users = nullableListOfNullableIGIItemDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserBidEventItemsResponseDto(
      users = users,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UserBidEventItemsResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("users")
    nullableListOfNullableIGIItemDtoAdapter.toJson(writer, value_.users)
    writer.endObject()
  }
}
