/*
 * Reads and writes BuyItemRequestDto as a JSON object keyed by api_key, event_item_id,
 * pickup_from_venue and item_option_id. fromJson matches each name against options and records in
 * mask0 whether item_option_id appeared. It then builds the object directly, or through a cached
 * reflective constructor that applies the field's default. toJson writes all four keys in a fixed
 * order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** @suppress */
@Suppress("DEPRECATION")
internal class BuyItemRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<BuyItemRequestDto>() {
  /**
   * The when branches in fromJson match on the index of each name here, so reordering these names
   * changes which field each value lands in.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("api_key", "event_item_id",
      "pickup_from_venue", "item_option_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "apiKey")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "itemOptionId")

  /**
   * The constructor is cached after the first lookup, and Volatile makes the stored reference
   * visible across threads; a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<BuyItemRequestDto>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("BuyItemRequestDto").append(')')
  }

  override fun fromJson(reader: JsonReader): BuyItemRequestDto {
    var apiKey: String? = null
    var eventItemId: String? = null
    var pickupFromVenue: String? = null
    var itemOptionId: String? = null
    // Every bit starts set, which means "use the default"; only bit 3, for itemOptionId, is ever
    // cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for any of the three required keys fails at once here, while an absent key
        // fails later with missingProperty.
        0 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey",
            "api_key", reader)
        1 -> eventItemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventItemId",
            "event_item_id", reader)
        2 -> pickupFromVenue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pickupFromVenue",
            "pickup_from_venue", reader)
        3 -> {
          itemOptionId = nullableStringAdapter.fromJson(reader)
          // Bit 3 is cleared even when the value is JSON null, so an explicit null counts as
          // present: -1 and not 8 gives 0xfffffff7.
          mask0 = mask0 and (1 shl 3).inv()
        }
      }
    }
    reader.endObject()
    // This is true only when item_option_id was seen, so the plain constructor can take every
    // argument as read.
    if (mask0 == 0xfffffff7.toInt()) {
      // All parameters with defaults are present.
      @Suppress("UNCHECKED_CAST")
      return BuyItemRequestDto(
          apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
          eventItemId = eventItemId ?: throw Util.missingProperty("eventItemId", "event_item_id",
              reader),
          pickupFromVenue = pickupFromVenue ?: throw Util.missingProperty("pickupFromVenue",
              "pickup_from_venue", reader),
          itemOptionId = itemOptionId
      )
    }
    // Reflectively invoke the synthetic defaults constructor.
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?: BuyItemRequestDto::class.java.getDeclaredConstructor(
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // This path runs when item_option_id was absent; mask0 is still -1, and its set bit 3 makes
    // the defaults constructor use itemOptionId's default instead of the null passed.
    return localConstructor.newInstance(
        apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
        eventItemId ?: throw Util.missingProperty("eventItemId", "event_item_id", reader),
        pickupFromVenue ?: throw Util.missingProperty("pickupFromVenue", "pickup_from_venue",
            reader),
        itemOptionId,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: BuyItemRequestDto?) {
    // A null value is rejected rather than written as JSON null, so callers that need null output
    // must wrap the adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("api_key")
    stringAdapter.toJson(writer, value_.apiKey)
    writer.name("event_item_id")
    stringAdapter.toJson(writer, value_.eventItemId)
    writer.name("pickup_from_venue")
    stringAdapter.toJson(writer, value_.pickupFromVenue)
    // The item_option_id name is always written, and a null value is handed to
    // nullableStringAdapter rather than skipped.
    writer.name("item_option_id")
    nullableStringAdapter.toJson(writer, value_.itemOptionId)
    writer.endObject()
  }
}
