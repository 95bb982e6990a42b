/*
 * Moshi adapter that maps UserEnvelopeDto to and from a JSON object with one "user" key. The
 * nested value goes to an IGIUserDto adapter fetched from Moshi at construction, so the rules for
 * parsing the user itself live in that adapter.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class UserEnvelopeDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserEnvelopeDto>() {
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("UserEnvelopeDto").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("user")

  private val nullableIGIUserDtoAdapter: JsonAdapter<IGIUserDto?> = moshi.adapter(IGIUserDto::class.java,
      emptySet(), "user")

  public override fun fromJson(reader: JsonReader): UserEnvelopeDto {
    // Stays null when the key is absent or its value is null, which the nullable constructor
    // parameter accepts.
    var user: IGIUserDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
          user = nullableIGIUserDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserEnvelopeDto(
      user = user,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UserEnvelopeDto?) {
    // A null envelope throws here; callers that must write null have to wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user")
    nullableIGIUserDtoAdapter.toJson(writer, value_.user)
    writer.endObject()
  }
}
