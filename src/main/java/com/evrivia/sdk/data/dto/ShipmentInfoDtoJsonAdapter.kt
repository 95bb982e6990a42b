/*
 * Converts ShipmentInfoDto to and from a JSON object with Moshi. Reading walks the object's names
 * and matches each against the two known keys by index. It stores each value through one shared
 * nullable string adapter and skips anything else. A key that never appears leaves its field null,
 * and a repeated key overwrites the earlier value. Writing emits both keys in a fixed order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ShipmentInfoDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShipmentInfoDto>() {
  /**
   * fromJson's branches 0 and 1 depend on this order, so reordering these names would swap the two
   * fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("shipment_address",
      "shipment_status")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "shipmentAddress")

  /**
   * Capacity 37 is the exact length of the result: a 21-character prefix, a 15-character class
   * name and the closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ShipmentInfoDto").append(')') }

  override fun fromJson(reader: JsonReader): ShipmentInfoDto {
    var shipmentAddress: String? = null
    var shipmentStatus: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> shipmentAddress = nullableStringAdapter.fromJson(reader)
        1 -> shipmentStatus = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ShipmentInfoDto(
        shipmentAddress = shipmentAddress,
        shipmentStatus = shipmentStatus
    )
  }

  override fun toJson(writer: JsonWriter, `value_`: ShipmentInfoDto?) {
    if (`value_` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("shipment_address")
    nullableStringAdapter.toJson(writer, `value_`.shipmentAddress)
    writer.name("shipment_status")
    nullableStringAdapter.toJson(writer, `value_`.shipmentStatus)
    writer.endObject()
  }
}
