/*
 * Reads and writes RaffleRequestDto as a JSON object keyed by snake_case names. fromJson gathers
 * each field into a local variable and records in mask0 which defaulted fields appeared, then
 * builds the DTO directly when all three appeared, or otherwise through Kotlin's synthetic
 * defaults constructor, found by reflection and cached. Required strings fail on an explicit JSON
 * null while reading and on absence after the object ends.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RaffleRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<RaffleRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("api_key", "event_item_id",
      "pickup_from_venue", "quantity", "discounted_offer_id", "referral_code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "apiKey")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "quantity")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "discountedOfferId")

  @Volatile
  private var constructorRef: Constructor<RaffleRequestDto>? = null

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("RaffleRequestDto").append(')') }

  public override fun fromJson(reader: JsonReader): RaffleRequestDto {
    var apiKey: String? = null
    var eventItemId: String? = null
    var pickupFromVenue: String? = null
    var quantity: Int? = null
    var discountedOfferId: String? = null
    var referralCode: String? = null
    // All bits start set; reading quantity, discounted_offer_id or referral_code clears bit 3, 4
    // or 5, matching their constructor positions, and a still-set bit tells the defaults
    // constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a required key throws here at once; a key that never appears is
        // reported later by missingProperty.
        0 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey", "api_key",
            reader)
        1 -> eventItemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventItemId",
            "event_item_id", reader)
        2 -> pickupFromVenue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pickupFromVenue",
            "pickup_from_venue", reader)
        3 -> {
          quantity = nullableIntAdapter.fromJson(reader)
          // Clears bit 3 (0x8) even when the value read is null, because presence rather than
          // non-null decides whether the default is skipped.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          discountedOfferId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          referralCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With bits 3, 4 and 5 all cleared, -1 becomes 0xffffffc7; for example JSON carrying only
    // quantity leaves mask0 at 0xfffffff7, so it falls through to the reflective path.
    if (mask0 == 0xffffffc7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RaffleRequestDto(
          apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
          eventItemId = eventItemId ?: throw Util.missingProperty("eventItemId", "event_item_id", reader),
          pickupFromVenue = pickupFromVenue ?: throw Util.missingProperty("pickupFromVenue",
              "pickup_from_venue", reader),
          quantity = quantity,
          discountedOfferId = discountedOfferId,
          referralCode = referralCode
      )
    }
    // Reflectively invoke the synthetic defaults constructor (includes DefaultConstructorMarker)
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?:
        RaffleRequestDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, Int::class.javaObjectType, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // The lookup names the six property types followed by the int mask and
        // DefaultConstructorMarker, which is the signature Kotlin gives the defaults constructor.
        this.constructorRef = it
        }
    // Arguments follow declaration order, then mask0 and a null marker; the required-field checks
    // run before the call, so a missing api_key throws before any instance is built.
    return localConstructor.newInstance(
        apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
        eventItemId ?: throw Util.missingProperty("eventItemId", "event_item_id", reader),
        pickupFromVenue ?: throw Util.missingProperty("pickupFromVenue", "pickup_from_venue",
            reader),
        quantity,
        discountedOfferId,
        referralCode,
        mask0,
        null
    )
  }

  /**
   * Writes all six keys in a fixed order, passing null optionals to their adapters rather than
   * skipping them.
   */
  public override fun toJson(writer: JsonWriter, value_: RaffleRequestDto?) {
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
    writer.name("quantity")
    nullableIntAdapter.toJson(writer, value_.quantity)
    writer.name("discounted_offer_id")
    nullableStringAdapter.toJson(writer, value_.discountedOfferId)
    writer.name("referral_code")
    nullableStringAdapter.toJson(writer, value_.referralCode)
    writer.endObject()
  }
}
