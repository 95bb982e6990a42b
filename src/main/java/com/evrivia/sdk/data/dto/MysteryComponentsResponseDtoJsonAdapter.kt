/*
 * Maps a JSON object that holds a mystery_components array to MysteryComponentsResponseDto and
 * back. fromJson walks the keys once, sends the array to a list adapter for IGIMysteryComponentDto
 * and skips anything else. The field is nullable, so an absent key or a JSON null gives a DTO with
 * a null list instead of an error.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * JsonAdapter for [MysteryComponentsResponseDto].
 */
class MysteryComponentsResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MysteryComponentsResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mystery_components")

  private val mysteryComponentsAdapter: JsonAdapter<List<IGIMysteryComponentDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, IGIMysteryComponentDto::class.java),
      emptySet(), "mysteryComponents")

  override fun fromJson(reader: JsonReader): MysteryComponentsResponseDto {
    var mysteryComponents: List<IGIMysteryComponentDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> mysteryComponents = mysteryComponentsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, nested arrays or objects included, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MysteryComponentsResponseDto(
        mysteryComponents = mysteryComponents
    )
  }

  override fun toJson(writer: JsonWriter, value_: MysteryComponentsResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mystery_components")
    mysteryComponentsAdapter.toJson(writer, value_.mysteryComponents)
    writer.endObject()
  }

  /**
   * The capacity of 50 is 21 for the prefix, 28 for the name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("MysteryComponentsResponseDto").append(')') }
}
