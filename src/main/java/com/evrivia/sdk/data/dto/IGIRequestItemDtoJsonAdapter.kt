/*
 * Converts IGIRequestItemDto to and from JSON objects whose snake_case keys are listed in the
 * options table, using Moshi's streaming JsonReader and JsonWriter. The constructor asks the given
 * Moshi for one delegate adapter per value type, and the delegates are reused across fields of
 * that type. fromJson reads keys in any order into nullable locals and then builds the DTO from
 * them. toJson writes every field in one fixed order under the same keys. Each property is
 * nullable, so no key is required on input.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class IGIRequestItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IGIRequestItemDto>() {
  /**
   * The position of each name is the index that selectName returns, so this list and the branches
   * in fromJson must stay in the same order. For example, "current_price" sits at index 8, which
   * the branch assigning currentPrice handles.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "status",
      "pickup_from_venue", "pick_location", "total_payment_amount", "ship_to",
      "selected_item_option", "qr_url", "current_price", "is_claimed", "resold", "transferred",
      "gifted", "offered", "tracking_number", "tracking_url", "mystery_revealed", "created_at",
      "event_item")

  /**
   * This one String adapter serves id, status, qrUrl, trackingNumber and trackingUrl. The trailing
   * name argument is a field name that Moshi uses when it reports errors.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * This adapter is shared by all seven Boolean fields. javaObjectType requests the boxed
   * java.lang.Boolean, so a JSON null can come through as a Kotlin null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "pickupFromVenue")

  private val nullablePickLocationDtoAdapter: JsonAdapter<PickLocationDto?> =
      moshi.adapter(PickLocationDto::class.java, emptySet(), "pickLocation")

  private val nullablePaymentInfoDtoAdapter: JsonAdapter<PaymentInfoDto?> =
      moshi.adapter(PaymentInfoDto::class.java, emptySet(), "totalPaymentAmount")

  private val nullableShipmentInfoDtoAdapter: JsonAdapter<ShipmentInfoDto?> =
      moshi.adapter(ShipmentInfoDto::class.java, emptySet(), "shipTo")

  private val nullableSelectedItemOptionDtoAdapter: JsonAdapter<SelectedItemOptionDto?> =
      moshi.adapter(SelectedItemOptionDto::class.java, emptySet(), "selectedItemOption")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "currentPrice")

  /**
   * The boxed Long receives the "created_at" value.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "createdAtEpochSeconds")

  private val nullableEventItemWrapperDtoAdapter: JsonAdapter<EventItemWrapperDto?> =
      moshi.adapter(EventItemWrapperDto::class.java, emptySet(), "eventItemWrapper")

  /**
   * The capacity of 39 equals the output length: 21 characters for "GeneratedJsonAdapter(", 17 for
   * the class name and 1 for ")".
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("IGIRequestItemDto").append(')') }

  /**
   * Each local starts as null, so an absent key leaves that property null. If a key appears twice,
   * the later value overwrites the earlier one.
   */
  public override fun fromJson(reader: JsonReader): IGIRequestItemDto {

    var id: String? = null
    var status: String? = null
    var pickupFromVenue: Boolean? = null
    var pickLocation: PickLocationDto? = null
    var totalPaymentAmount: PaymentInfoDto? = null
    var shipTo: ShipmentInfoDto? = null
    var selectedItemOption: SelectedItemOptionDto? = null
    var qrUrl: String? = null
    var currentPrice: Double? = null
    var isClaimed: Boolean? = null
    var resold: Boolean? = null
    var transferred: Boolean? = null
    var gifted: Boolean? = null
    var offered: Boolean? = null
    var trackingNumber: String? = null
    var trackingUrl: String? = null
    var mysteryRevealed: Boolean? = null
    var createdAtEpochSeconds: Long? = null
    var eventItemWrapper: EventItemWrapperDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matching index in options, or -1 when the name is not listed.
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> status = nullableStringAdapter.fromJson(reader)
        2 -> pickupFromVenue = nullableBooleanAdapter.fromJson(reader)
        3 -> pickLocation = nullablePickLocationDtoAdapter.fromJson(reader)
        4 -> totalPaymentAmount = nullablePaymentInfoDtoAdapter.fromJson(reader)
        5 -> shipTo = nullableShipmentInfoDtoAdapter.fromJson(reader)
        6 -> selectedItemOption = nullableSelectedItemOptionDtoAdapter.fromJson(reader)
        7 -> qrUrl = nullableStringAdapter.fromJson(reader)
        8 -> currentPrice = nullableDoubleAdapter.fromJson(reader)
        9 -> isClaimed = nullableBooleanAdapter.fromJson(reader)
        10 -> resold = nullableBooleanAdapter.fromJson(reader)
        11 -> transferred = nullableBooleanAdapter.fromJson(reader)
        12 -> gifted = nullableBooleanAdapter.fromJson(reader)
        13 -> offered = nullableBooleanAdapter.fromJson(reader)
        14 -> trackingNumber = nullableStringAdapter.fromJson(reader)
        15 -> trackingUrl = nullableStringAdapter.fromJson(reader)
        16 -> mysteryRevealed = nullableBooleanAdapter.fromJson(reader)
        17 -> createdAtEpochSeconds = nullableLongAdapter.fromJson(reader)
        18 -> eventItemWrapper = nullableEventItemWrapperDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // On -1 the name has not been consumed, which is why skipName comes first. skipValue
          // then skips the whole value, nested objects or arrays included, so the loop continues
          // at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No field is checked for presence, so an empty JSON object still yields a DTO with every
    // property null.
    return IGIRequestItemDto(
        id = id,
        status = status,
        pickupFromVenue = pickupFromVenue,
        pickLocation = pickLocation,
        totalPaymentAmount = totalPaymentAmount,
        shipTo = shipTo,
        selectedItemOption = selectedItemOption,
        qrUrl = qrUrl,
        currentPrice = currentPrice,
        isClaimed = isClaimed,
        resold = resold,
        transferred = transferred,
        gifted = gifted,
        offered = offered,
        trackingNumber = trackingNumber,
        trackingUrl = trackingUrl,
        mysteryRevealed = mysteryRevealed,
        createdAtEpochSeconds = createdAtEpochSeconds,
        eventItemWrapper = eventItemWrapper,
    )
  }

  /**
   * A null DTO throws instead of writing null. The message names nullSafe() as the way to allow
   * nullable values.
   */
  public override fun toJson(writer: JsonWriter, value_: IGIRequestItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written in the same order as options. A null property goes through the nullable
    // delegate, and whether the key then appears with null or is dropped depends on the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("pickup_from_venue")
    nullableBooleanAdapter.toJson(writer, value_.pickupFromVenue)
    writer.name("pick_location")
    nullablePickLocationDtoAdapter.toJson(writer, value_.pickLocation)
    writer.name("total_payment_amount")
    nullablePaymentInfoDtoAdapter.toJson(writer, value_.totalPaymentAmount)
    writer.name("ship_to")
    nullableShipmentInfoDtoAdapter.toJson(writer, value_.shipTo)
    writer.name("selected_item_option")
    nullableSelectedItemOptionDtoAdapter.toJson(writer, value_.selectedItemOption)
    writer.name("qr_url")
    nullableStringAdapter.toJson(writer, value_.qrUrl)
    writer.name("current_price")
    nullableDoubleAdapter.toJson(writer, value_.currentPrice)
    writer.name("is_claimed")
    nullableBooleanAdapter.toJson(writer, value_.isClaimed)
    writer.name("resold")
    nullableBooleanAdapter.toJson(writer, value_.resold)
    writer.name("transferred")
    nullableBooleanAdapter.toJson(writer, value_.transferred)
    writer.name("gifted")
    nullableBooleanAdapter.toJson(writer, value_.gifted)
    writer.name("offered")
    nullableBooleanAdapter.toJson(writer, value_.offered)
    writer.name("tracking_number")
    nullableStringAdapter.toJson(writer, value_.trackingNumber)
    writer.name("tracking_url")
    nullableStringAdapter.toJson(writer, value_.trackingUrl)
    writer.name("mystery_revealed")
    nullableBooleanAdapter.toJson(writer, value_.mysteryRevealed)
    writer.name("created_at")
    // createdAtEpochSeconds is written under the "created_at" key, the same name fromJson reads it
    // from.
    nullableLongAdapter.toJson(writer, value_.createdAtEpochSeconds)
    writer.name("event_item")
    nullableEventItemWrapperDtoAdapter.toJson(writer, value_.eventItemWrapper)
    writer.endObject()
  }
}
