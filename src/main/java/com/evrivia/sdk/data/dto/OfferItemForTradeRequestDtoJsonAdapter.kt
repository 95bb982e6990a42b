/*
 * Reads and writes OfferItemForTradeRequestDto as a flat JSON object with seven string-valued
 * keys. fromJson gathers the fields into nullable locals, then checks that every required field is
 * present. It builds the DTO directly when start_at was seen, and otherwise through the Kotlin
 * defaults constructor, which it looks up by reflection and caches. toJson writes all seven keys
 * in a fixed order using two shared string adapters.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class OfferItemForTradeRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<OfferItemForTradeRequestDto>() {
  /**
   * Each key's position in this list is the index that selectName returns, so the numbered
   * branches in fromJson must follow the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("api_key", "event_item_id",
      "item_type", "sku_id", "price", "closes_at", "start_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "apiKey")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "startAtEpochSeconds")

  @Volatile
  private var constructorRef: Constructor<OfferItemForTradeRequestDto>? = null

  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("OfferItemForTradeRequestDto").append(')') }

  public override fun fromJson(reader: JsonReader): OfferItemForTradeRequestDto {
    var apiKey: String? = null
    var eventItemId: String? = null
    var itemType: String? = null
    var skuId: String? = null
    var price: String? = null
    var closesAtEpochSeconds: String? = null
    var startAtEpochSeconds: String? = null
    // Every bit starts at 1, meaning "use the default". Bit 6 (0x40) is the start_at parameter,
    // the seventh parameter and the only one with a default. Reading start_at clears that bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a required key fails here, at the point it is read. A key
          // that is simply absent fails later, through missingProperty.
          apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey", "api_key",
              reader)
        }
        1 -> {
          eventItemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventItemId",
              "event_item_id", reader)
        }
        2 -> {
          itemType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemType", "item_type",
              reader)
        }
        3 -> {
          skuId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("skuId", "sku_id", reader)
        }
        4 -> {
          price = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price", reader)
        }
        5 -> {
          closesAtEpochSeconds = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "closesAtEpochSeconds", "closes_at", reader)
        }
        6 -> {
          startAtEpochSeconds = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null. An explicit null is then passed
          // straight through, which gives the same result as the default.
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // For example, if start_at was read, mask0 is 0xffffffff & 0xffffffbf = 0xffffffbf, so the
    // plain constructor is used. If start_at is absent, mask0 stays -1, and the reflective path
    // lets the defaults constructor supply null.
    if (mask0 == 0xffffffbf.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return OfferItemForTradeRequestDto(
          apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
          eventItemId = eventItemId ?: throw Util.missingProperty("eventItemId", "event_item_id",
              reader),
          itemType = itemType ?: throw Util.missingProperty("itemType", "item_type", reader),
          skuId = skuId ?: throw Util.missingProperty("skuId", "sku_id", reader),
          price = price ?: throw Util.missingProperty("price", "price", reader),
          closesAtEpochSeconds = closesAtEpochSeconds ?: throw Util.missingProperty("closesAtEpochSeconds",
              "closes_at", reader),
          startAtEpochSeconds = startAtEpochSeconds
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<OfferItemForTradeRequestDto> =
          this.constructorRef ?:
          OfferItemForTradeRequestDto::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The argument order matches the getDeclaredConstructor signature: the seven fields, the
      // mask and a trailing null for the marker parameter. The mask bits for the six required
      // parameters are ignored because those parameters have no defaults.
      return localConstructor.newInstance(
          apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
          eventItemId ?: throw Util.missingProperty("eventItemId", "event_item_id", reader),
          itemType ?: throw Util.missingProperty("itemType", "item_type", reader),
          skuId ?: throw Util.missingProperty("skuId", "sku_id", reader),
          price ?: throw Util.missingProperty("price", "price", reader),
          closesAtEpochSeconds ?: throw Util.missingProperty("closesAtEpochSeconds", "closes_at",
              reader),
          startAtEpochSeconds,
          mask0,
          null
      )
    }
  }

  /**
   * Null values are rejected instead of being written as JSON null. Wrapping the adapter with
   * nullSafe() is what allows nulls.
   */
  public override fun toJson(writer: JsonWriter, value_: OfferItemForTradeRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("api_key")
    stringAdapter.toJson(writer, value_.apiKey)
    writer.name("event_item_id")
    stringAdapter.toJson(writer, value_.eventItemId)
    writer.name("item_type")
    stringAdapter.toJson(writer, value_.itemType)
    writer.name("sku_id")
    stringAdapter.toJson(writer, value_.skuId)
    writer.name("price")
    stringAdapter.toJson(writer, value_.price)
    writer.name("closes_at")
    stringAdapter.toJson(writer, value_.closesAtEpochSeconds)
    writer.name("start_at")
    // A null startAtEpochSeconds is written as a JSON null. Moshi's JsonWriter drops the name and
    // the null unless serializeNulls is enabled.
    nullableStringAdapter.toJson(writer, value_.startAtEpochSeconds)
    writer.endObject()
  }
}
