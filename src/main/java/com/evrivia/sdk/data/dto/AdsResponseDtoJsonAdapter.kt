/*
 * Reads and writes AdsResponseDto as a JSON object with one optional "ads" array. The array goes
 * to a List<IGIAdvertisementDto> adapter that Moshi builds from a parameterized type, so Moshi can
 * also find the adapter for each element. Keys other than "ads" are skipped while reading.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class AdsResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AdsResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ads")

  /**
   * The parameterized type keeps the element class known at runtime, which List::class.java alone
   * would lose to erasure.
   */
  private val nullableListOfIGIAdvertisementDtoAdapter:
      JsonAdapter<List<IGIAdvertisementDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, IGIAdvertisementDto::class.java),
      emptySet(), "ads")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("AdsResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): AdsResponseDto {
    var ads: List<IGIAdvertisementDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An absent or null "ads" key gives a null list, not an empty one.
        0 -> ads = nullableListOfIGIAdvertisementDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AdsResponseDto(
        ads = ads
    )
  }

  public override fun toJson(writer: JsonWriter, `value_`: AdsResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ads")
    nullableListOfIGIAdvertisementDtoAdapter.toJson(writer, value_.ads)
    writer.endObject()
  }
}
