/*
 * Converts pagination JSON objects with snake_case keys to and from IGIPaginationDto, using one
 * shared nullable Int adapter for all five fields. Reading walks the object key by key and matches
 * each name by index against a fixed options table, so that index order must stay aligned with the
 * when branches. Writing emits all five keys in a fixed order, nulls included.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class IGIPaginationDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IGIPaginationDto>() {
  /**
   * Indexes 0 to 4 here are what selectName returns and what the when branches in fromJson expect.
   * Reordering names without reordering the branches would swap fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("current_page", "next_page",
      "prev_page", "total_pages", "total_count")

  /**
   * Asking for the boxed Integer type gives a null-tolerant adapter, so a JSON null becomes a
   * Kotlin null instead of an error.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "currentPage")

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("IGIPaginationDto").append(')')
  }

  @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
  public override fun fromJson(reader: JsonReader): IGIPaginationDto {
    // Fields start null, so absent keys stay null and a repeated key keeps its last value. For
    // example, {"current_page":2,"foo":1} gives currentPage 2 with the rest null.
    var currentPage: Int? = null
    var nextPage: Int? = null
    var prevPage: Int? = null
    var totalPages: Int? = null
    var totalCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> currentPage = nullableIntAdapter.fromJson(reader)
        1 -> nextPage = nullableIntAdapter.fromJson(reader)
        2 -> prevPage = nullableIntAdapter.fromJson(reader)
        3 -> totalPages = nullableIntAdapter.fromJson(reader)
        4 -> totalCount = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IGIPaginationDto(
        currentPage = currentPage,
        nextPage = nextPage,
        prevPage = prevPage,
        totalPages = totalPages,
        totalCount = totalCount
    )
  }

  public override fun toJson(writer: JsonWriter, value_: IGIPaginationDto?) {
    // Only a non-null object can be written; a nullSafe wrapper turns null into JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("current_page")
    nullableIntAdapter.toJson(writer, value_.currentPage)
    writer.name("next_page")
    nullableIntAdapter.toJson(writer, value_.nextPage)
    writer.name("prev_page")
    nullableIntAdapter.toJson(writer, value_.prevPage)
    writer.name("total_pages")
    nullableIntAdapter.toJson(writer, value_.totalPages)
    writer.name("total_count")
    nullableIntAdapter.toJson(writer, value_.totalCount)
    writer.endObject()
  }
}
