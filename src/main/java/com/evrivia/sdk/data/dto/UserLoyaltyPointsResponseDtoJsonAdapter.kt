/*
 * Moshi adapter that converts UserLoyaltyPointsResponseDto to and from a JSON object with a single
 * "loyalty_points" key. The constructor asks Moshi once for a list adapter, and both fromJson and
 * toJson hand the array to it, so this class handles only the enclosing object.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class UserLoyaltyPointsResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserLoyaltyPointsResponseDto>() {
  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("UserLoyaltyPointsResponseDto").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("loyalty_points")

  /**
   * The last argument is the Kotlin property name, not the JSON key "loyalty_points".
   */
  private val nullableListOfIGILoyaltyPointsDtoAdapter: JsonAdapter<List<IGILoyaltyPointsDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, IGILoyaltyPointsDto::class.java),
      emptySet(), "loyaltyPoints")

  public override fun fromJson(reader: JsonReader): UserLoyaltyPointsResponseDto {
    var loyaltyPoints: List<IGILoyaltyPointsDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // 0 means the key is "loyalty_points" and -1 means any other key. A repeated key lets the
      // last value win.
      when (reader.selectName(options)) {
        0 ->
          loyaltyPoints = nullableListOfIGILoyaltyPointsDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserLoyaltyPointsResponseDto(
      loyaltyPoints = loyaltyPoints,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UserLoyaltyPointsResponseDto?) {
    // Null input throws instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("loyalty_points")
    nullableListOfIGILoyaltyPointsDtoAdapter.toJson(writer, value_.loyaltyPoints)
    writer.endObject()
  }
}
