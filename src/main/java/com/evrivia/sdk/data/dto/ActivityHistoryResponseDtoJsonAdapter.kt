/*
 * Reads and writes ActivityHistoryResponseDto as an object whose "activity_history" value goes
 * through a Moshi adapter for a nullable list of string-keyed maps. There is no defaulted
 * parameter to honour, so fromJson always calls the constructor directly. A missing key and an
 * explicit JSON null both leave the list null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress(
  "DEPRECATION",
  "UNCHECKED_CAST",
  "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
  "ClassName",
  "REDUNDANT_PROJECTION",
  "RedundantExplicitType",
  "LocalVariableName",
  "RedundantVisibilityModifier"
)
internal class ActivityHistoryResponseDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<ActivityHistoryResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("activity_history")

  /**
   * The nested List<Map<String, Any>> type is built at runtime with Types, because generic
   * arguments cannot be written as a plain class literal.
   */
  private val nullableListOfMapOfStringNullableAnyAdapter:
      JsonAdapter<List<Map<String, Any?>>?> = moshi.adapter<List<Map<String, Any?>>?>(Types.newParameterizedType(List::class.java,
      Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)), emptySet(),
      "activityHistory")

  override fun toString(): String = "GeneratedJsonAdapter(ActivityHistoryResponseDto)"

  override fun fromJson(reader: JsonReader): ActivityHistoryResponseDto {
    var activityHistory: List<Map<String, Any?>>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for "activity_history" and -1 for any other key.
      when (reader.selectName(options)) {
        0 -> {
          // If the key appears twice, the later value replaces the earlier one.
          activityHistory = nullableListOfMapOfStringNullableAnyAdapter.fromJson(reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ActivityHistoryResponseDto(
      activityHistory = activityHistory
    )
  }

  override fun toJson(writer: JsonWriter, value_: ActivityHistoryResponseDto?) {
    // Serialising a null DTO throws, so callers must wrap the adapter with nullSafe() to write
    // nulls.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("activity_history")
    nullableListOfMapOfStringNullableAnyAdapter.toJson(writer, value_.activityHistory)
    writer.endObject()
  }
}
