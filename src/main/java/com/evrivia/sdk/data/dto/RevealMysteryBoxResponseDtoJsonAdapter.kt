/*
 * Reads and writes the mystery-box reveal response, whose only key, item, is delegated to the
 * ItemCoreDto adapter. Unlike the request adapters, nothing here is required: a missing key, an
 * explicit null and a null from the nested adapter all leave item null, and unknown keys are
 * skipped.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet

/**
 * Moshi adapter that maps response JSON fields directly to constructor params.
 */
class RevealMysteryBoxResponseDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RevealMysteryBoxResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("item")

  private val nullableItemCoreDtoAdapter: JsonAdapter<ItemCoreDto?> =
      moshi.adapter(ItemCoreDto::class.java, emptySet(), "item")

  /**
   * 49 = a 21-char prefix + a 27-char class name + the closing paren.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("RevealMysteryBoxResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): RevealMysteryBoxResponseDto {
    var item: ItemCoreDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no null check, so a JSON null yields a DTO with a null item rather than an
        // error.
        0 -> item = nullableItemCoreDtoAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RevealMysteryBoxResponseDto(
        item = item,
    )
  }

  override fun toJson(writer: JsonWriter, value_: RevealMysteryBoxResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("item")
    nullableItemCoreDtoAdapter.toJson(writer, value_.item)
    writer.endObject()
  }
}
