/*
 * Converts IGIEventDto to and from a JSON object with twelve snake_case keys, using Moshi's
 * streaming reader and writer. Five delegate adapters come from the Moshi instance when the
 * adapter is built. The venue and photo adapters decode nested objects with whatever Moshi
 * supplies for those types, and each scalar adapter is shared by every field of its type. fromJson
 * and toJson both follow the order of the option list.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IGIEventDtoJsonAdapter(moshi: Moshi) : JsonAdapter<IGIEventDto>() {
  /**
   * The capacity 33 is the result length: 21 for the prefix, 11 for the class name and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("IGIEventDto").append(')')
  }

  /**
   * selectName returns a name's position here, from 0 for id to 11 for deep_link, and the when
   * branches in fromJson depend on that numbering.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "description",
      "tag_line", "venue", "start_at", "end_at", "photo", "is_promotion", "is_password_protected",
      "channel_name", "deep_link")

  /**
   * Used for id, start_at and end_at; the last argument names only the first of these fields.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

  /**
   * Shared by title, description, tag_line, channel_name and deep_link.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  private val nullableIGIVenueDtoAdapter: JsonAdapter<IGIVenueDto?> =
      moshi.adapter(IGIVenueDto::class.java, emptySet(), "venue")

  private val nullableIGIEventPhotoWrapperDtoAdapter: JsonAdapter<IGIEventPhotoWrapperDto?> =
      moshi.adapter(IGIEventPhotoWrapperDto::class.java, emptySet(), "photo")

  /**
   * Also reads and writes is_password_protected.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPromotion")

  /**
   * The reader must be at the start of an object, or beginObject throws; keys that are missing
   * leave their properties null.
   */
  public override fun fromJson(reader: JsonReader): IGIEventDto {
    var id: Long? = null
    var title: String? = null
    var description: String? = null
    var tagLine: String? = null
    var venue: IGIVenueDto? = null
    var startAtEpochSeconds: Long? = null
    var endAtEpochSeconds: Long? = null
    var photo: IGIEventPhotoWrapperDto? = null
    var isPromotion: Boolean? = null
    var isPasswordProtected: Boolean? = null
    var channelName: String? = null
    var deepLinkUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For example, the key tag_line matches index 3 and fills tagLine; if a key is repeated, its
      // later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> id = nullableLongAdapter.fromJson(reader)
        1 -> title = nullableStringAdapter.fromJson(reader)
        2 -> description = nullableStringAdapter.fromJson(reader)
        3 -> tagLine = nullableStringAdapter.fromJson(reader)
        4 -> venue = nullableIGIVenueDtoAdapter.fromJson(reader)
        5 -> startAtEpochSeconds = nullableLongAdapter.fromJson(reader)
        6 -> endAtEpochSeconds = nullableLongAdapter.fromJson(reader)
        7 -> photo = nullableIGIEventPhotoWrapperDtoAdapter.fromJson(reader)
        8 -> isPromotion = nullableBooleanAdapter.fromJson(reader)
        9 -> isPasswordProtected = nullableBooleanAdapter.fromJson(reader)
        10 -> channelName = nullableStringAdapter.fromJson(reader)
        11 -> deepLinkUrl = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value after the name moves the reader to the next name, even when the
          // value is a nested object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Values pass through unchanged, and no field is checked as required.
    return IGIEventDto(
        id = id,
        title = title,
        description = description,
        tagLine = tagLine,
        venue = venue,
        startAtEpochSeconds = startAtEpochSeconds,
        endAtEpochSeconds = endAtEpochSeconds,
        photo = photo,
        isPromotion = isPromotion,
        isPasswordProtected = isPasswordProtected,
        channelName = channelName,
        deepLinkUrl = deepLinkUrl
    )
  }

  public override fun toJson(writer: JsonWriter, value_: IGIEventDto?) {
    // A null DTO can only be written through the nullSafe() wrapper, which handles null before
    // this method runs.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All twelve names are written in option-list order; null fields are passed on, and the
    // writer's serializeNulls setting decides whether they appear.
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("tag_line")
    nullableStringAdapter.toJson(writer, value_.tagLine)
    writer.name("venue")
    nullableIGIVenueDtoAdapter.toJson(writer, value_.venue)
    writer.name("start_at")
    nullableLongAdapter.toJson(writer, value_.startAtEpochSeconds)
    writer.name("end_at")
    nullableLongAdapter.toJson(writer, value_.endAtEpochSeconds)
    writer.name("photo")
    nullableIGIEventPhotoWrapperDtoAdapter.toJson(writer, value_.photo)
    writer.name("is_promotion")
    nullableBooleanAdapter.toJson(writer, value_.isPromotion)
    writer.name("is_password_protected")
    nullableBooleanAdapter.toJson(writer, value_.isPasswordProtected)
    writer.name("channel_name")
    nullableStringAdapter.toJson(writer, value_.channelName)
    writer.name("deep_link")
    nullableStringAdapter.toJson(writer, value_.deepLinkUrl)
    writer.endObject()
  }
}
