/*
 * Converts EnableNotificationsRequestDto to and from a JSON object with the keys api_key,
 * notification_enabled and emails_enabled. On reading, each name is matched against a precompiled
 * option table. Every value goes through one shared String adapter, and the three fields are
 * collected in locals before the object is built. On writing, the three keys are emitted in a
 * fixed order through that same adapter.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EnableNotificationsRequestDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EnableNotificationsRequestDto>() {
  /**
   * Order matters here: selectName returns the index into this list, so indexes 0, 1 and 2 pick
   * the matching branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("api_key",
      "notification_enabled", "emails_enabled")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "apiKey")

  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("EnableNotificationsRequestDto").append(')') }

  public override fun fromJson(reader: JsonReader): EnableNotificationsRequestDto {
    var apiKey: String? = null
    var pushEnabled: String? = null
    var emailsEnabled: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any of the three keys throws at once instead of storing null.
        0 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey",
            "api_key", reader)
        1 -> pushEnabled = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("pushEnabled", "notification_enabled", reader)
        2 -> emailsEnabled = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("emailsEnabled", "emails_enabled", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Keys outside the option table are skipped together with their values, so extra fields
          // in the payload are tolerated.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared throws missingProperty, and a duplicated key keeps its last value.
    return EnableNotificationsRequestDto(
        apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
        pushEnabled = pushEnabled ?: throw Util.missingProperty("pushEnabled",
            "notification_enabled", reader),
        emailsEnabled = emailsEnabled ?: throw Util.missingProperty("emailsEnabled",
            "emails_enabled", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: EnableNotificationsRequestDto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("api_key")
    stringAdapter.toJson(writer, value_.apiKey)
    writer.name("notification_enabled")
    stringAdapter.toJson(writer, value_.pushEnabled)
    writer.name("emails_enabled")
    stringAdapter.toJson(writer, value_.emailsEnabled)
    writer.endObject()
  }
}
