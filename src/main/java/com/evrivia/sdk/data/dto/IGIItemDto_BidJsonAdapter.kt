/*
 * Converts JSON objects to and from IGIItemDto.Bid with Moshi, mapping 33 snake_case keys onto the
 * DTO's properties. The constructor asks the given Moshi for one adapter per value type, and both
 * directions reuse those adapters: fromJson reads each known key into a local variable and then
 * builds the DTO, and toJson writes the same keys back in the same order. Every property is
 * nullable, so a key missing from the input leaves its property null instead of failing.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Needs a Moshi that can supply adapters for IGIPhotoDto, ItemCoreDto, IGIBidDto and MaxBidInfoDto
 * as well as the boxed primitives; all are requested once, when the adapter is constructed.
 */
public class IGIItemDto_BidJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IGIItemDto.Bid>() {
  /**
   * The position of each name is the index selectName returns, so this list and the branches in
   * fromJson must stay in the same order; for example "price" is at index 19, and branch 19 stores
   * it in startingPrice.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "title",
      "description",
      "item_type",
      "item_type_id",
      "status",
      "category",
      "player",
      "photos",
      "sku_id",
      "is_digital",
      "is_mystery_box",
      "event_id",
      "closes_at",
      "is_free_shipping",
      "is_point_purchase_item",
      "purchase_points",
      "is_charity_auction",
      "item",
      "price",
      "current_bid",
      "max_bid",
      "bidder_count",
      "reserve_price",
      "bid_denomination",
      "fixed_increment",
      "allow_buy_now",
      "buy_now_price",
      "enable_max_bid",
      "auction_type",
      "channel_name",
      "is_give_bonus",
      "bonus_points"
  )

  /**
   * A single instance serves every property of its type: this Long adapter reads and writes id,
   * event_id and closes_at, and the third argument only labels the lookup.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * Built as a parameterized List<IGIPhotoDto> type so Moshi picks a list adapter whose elements
   * go through the IGIPhotoDto adapter.
   */
  private val nullableListOfIGIPhotoDtoAdapter: JsonAdapter<List<IGIPhotoDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, IGIPhotoDto::class.java),
      emptySet(), "photos")

  /**
   * Reused for all thirteen Boolean flags, from is_digital to is_give_bonus.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isDigital")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "purchasePoints")

  private val nullableItemCoreDtoAdapter: JsonAdapter<ItemCoreDto?> =
      moshi.adapter(ItemCoreDto::class.java, emptySet(), "itemCore")

  /**
   * Reused for price, reserve_price, bid_denomination and buy_now_price, all of which are stored
   * as Double.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "startingPrice")

  private val nullableIGIBidDtoAdapter: JsonAdapter<IGIBidDto?> =
      moshi.adapter(IGIBidDto::class.java, emptySet(), "currentBid")

  private val nullableMaxBidInfoDtoAdapter: JsonAdapter<MaxBidInfoDto?> =
      moshi.adapter(MaxBidInfoDto::class.java, emptySet(), "maxBid")

  /**
   * The capacity of 36 is exactly the length of the result: 21 characters for
   * "GeneratedJsonAdapter(", 14 for "IGIItemDto.Bid" and 1 for ")".
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("IGIItemDto.Bid").append(')')
  }

  /**
   * Reads a single JSON object, keeping the fields in the order they arrive; if a key appears
   * twice, the later value overwrites the earlier one.
   */
  public override fun fromJson(reader: JsonReader): IGIItemDto.Bid {
    // Each local starts as null, and that null is what reaches the constructor for any key the
    // input omits.
    var id: Long? = null
    var title: String? = null
    var itemDescription: String? = null
    var itemType: String? = null
    var itemTypeId: String? = null
    var status: String? = null
    var category: String? = null
    var player: String? = null
    var photos: List<IGIPhotoDto>? = null
    var skuId: String? = null
    var isDigital: Boolean? = null
    var isMysteryBox: Boolean? = null
    var eventId: Long? = null
    var closesAtEpochSeconds: Long? = null
    var isFreeShipping: Boolean? = null
    var isPointPurchaseItem: Boolean? = null
    var purchasePoints: Int? = null
    var isCharityAuction: Boolean? = null
    var itemCore: ItemCoreDto? = null
    var startingPrice: Double? = null
    var currentBid: IGIBidDto? = null
    var maxBid: MaxBidInfoDto? = null
    var bidderCount: Int? = null
    var reservePrice: Double? = null
    var bidDenomination: Double? = null
    var fixedIncrement: Boolean? = null
    var allowBuyNow: Boolean? = null
    var buyNowPrice: Double? = null
    var maxBidEnabled: Boolean? = null
    var auctionType: String? = null
    var channelName: String? = null
    var isGiveBonus: Boolean? = null
    var bonusPoints: Int? = null
    // Throws if the next token is not the start of an object, so a JSON null or an array here
    // fails instead of producing an empty Bid.
    reader.beginObject()
    while (reader.hasNext()) {
      // Matches the next key against options and returns its index, or -1 for a key that is not in
      // the list.
      when (reader.selectName(options)) {
        0 -> id = nullableLongAdapter.fromJson(reader)
        1 -> title = nullableStringAdapter.fromJson(reader)
        2 -> itemDescription = nullableStringAdapter.fromJson(reader)
        3 -> itemType = nullableStringAdapter.fromJson(reader)
        4 -> itemTypeId = nullableStringAdapter.fromJson(reader)
        5 -> status = nullableStringAdapter.fromJson(reader)
        6 -> category = nullableStringAdapter.fromJson(reader)
        7 -> player = nullableStringAdapter.fromJson(reader)
        // A nested array goes entirely through the list adapter, which consumes every element
        // before the loop continues.
        8 -> photos = nullableListOfIGIPhotoDtoAdapter.fromJson(reader)
        9 -> skuId = nullableStringAdapter.fromJson(reader)
        10 -> isDigital = nullableBooleanAdapter.fromJson(reader)
        11 -> isMysteryBox = nullableBooleanAdapter.fromJson(reader)
        12 -> eventId = nullableLongAdapter.fromJson(reader)
        13 -> closesAtEpochSeconds = nullableLongAdapter.fromJson(reader)
        14 -> isFreeShipping = nullableBooleanAdapter.fromJson(reader)
        15 -> isPointPurchaseItem = nullableBooleanAdapter.fromJson(reader)
        16 -> purchasePoints = nullableIntAdapter.fromJson(reader)
        17 -> isCharityAuction = nullableBooleanAdapter.fromJson(reader)
        18 -> itemCore = nullableItemCoreDtoAdapter.fromJson(reader)
        // The JSON key "price" fills startingPrice here, and in the same way "description", "item"
        // and "enable_max_bid" fill itemDescription, itemCore and maxBidEnabled.
        19 -> startingPrice = nullableDoubleAdapter.fromJson(reader)
        20 -> currentBid = nullableIGIBidDtoAdapter.fromJson(reader)
        21 -> maxBid = nullableMaxBidInfoDtoAdapter.fromJson(reader)
        22 -> bidderCount = nullableIntAdapter.fromJson(reader)
        23 -> reservePrice = nullableDoubleAdapter.fromJson(reader)
        24 -> bidDenomination = nullableDoubleAdapter.fromJson(reader)
        25 -> fixedIncrement = nullableBooleanAdapter.fromJson(reader)
        26 -> allowBuyNow = nullableBooleanAdapter.fromJson(reader)
        27 -> buyNowPrice = nullableDoubleAdapter.fromJson(reader)
        28 -> maxBidEnabled = nullableBooleanAdapter.fromJson(reader)
        29 -> auctionType = nullableStringAdapter.fromJson(reader)
        30 -> channelName = nullableStringAdapter.fromJson(reader)
        31 -> isGiveBonus = nullableBooleanAdapter.fromJson(reader)
        32 -> bonusPoints = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and then its value must both be skipped; skipping only the name would leave
          // the value to be read as the next key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so that a caller reading an enclosing array or object continues
    // at the right token.
    reader.endObject()
    // Named arguments tie each local to its property, so reordering the keys in options cannot
    // swap values here.
    return IGIItemDto.Bid(
        id = id,
        title = title,
        itemDescription = itemDescription,
        itemType = itemType,
        itemTypeId = itemTypeId,
        status = status,
        category = category,
        player = player,
        photos = photos,
        skuId = skuId,
        isDigital = isDigital,
        isMysteryBox = isMysteryBox,
        eventId = eventId,
        closesAtEpochSeconds = closesAtEpochSeconds,
        isFreeShipping = isFreeShipping,
        isPointPurchaseItem = isPointPurchaseItem,
        purchasePoints = purchasePoints,
        isCharityAuction = isCharityAuction,
        itemCore = itemCore,
        startingPrice = startingPrice,
        currentBid = currentBid,
        maxBid = maxBid,
        bidderCount = bidderCount,
        reservePrice = reservePrice,
        bidDenomination = bidDenomination,
        fixedIncrement = fixedIncrement,
        allowBuyNow = allowBuyNow,
        buyNowPrice = buyNowPrice,
        maxBidEnabled = maxBidEnabled,
        auctionType = auctionType,
        channelName = channelName,
        isGiveBonus = isGiveBonus,
        bonusPoints = bonusPoints
    )
  }

  /**
   * value_ is the parameter name; it is declared nullable only because it overrides
   * JsonAdapter.toJson.
   */
  public override fun toJson(writer: JsonWriter, value_: IGIItemDto.Bid?) {
    // A null Bid is rejected rather than written as JSON null; wrapping this adapter with
    // nullSafe() handles that case before this method runs.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes every property unconditionally; whether a null property appears in the output as a
    // null value depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.itemDescription)
    writer.name("item_type")
    nullableStringAdapter.toJson(writer, value_.itemType)
    writer.name("item_type_id")
    nullableStringAdapter.toJson(writer, value_.itemTypeId)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("category")
    nullableStringAdapter.toJson(writer, value_.category)
    writer.name("player")
    nullableStringAdapter.toJson(writer, value_.player)
    writer.name("photos")
    nullableListOfIGIPhotoDtoAdapter.toJson(writer, value_.photos)
    writer.name("sku_id")
    nullableStringAdapter.toJson(writer, value_.skuId)
    writer.name("is_digital")
    nullableBooleanAdapter.toJson(writer, value_.isDigital)
    writer.name("is_mystery_box")
    nullableBooleanAdapter.toJson(writer, value_.isMysteryBox)
    writer.name("event_id")
    nullableLongAdapter.toJson(writer, value_.eventId)
    // closesAtEpochSeconds goes back out under the key "closes_at", the same key fromJson reads it
    // from, so a written Bid reads back into equal fields.
    writer.name("closes_at")
    nullableLongAdapter.toJson(writer, value_.closesAtEpochSeconds)
    writer.name("is_free_shipping")
    nullableBooleanAdapter.toJson(writer, value_.isFreeShipping)
    writer.name("is_point_purchase_item")
    nullableBooleanAdapter.toJson(writer, value_.isPointPurchaseItem)
    writer.name("purchase_points")
    nullableIntAdapter.toJson(writer, value_.purchasePoints)
    writer.name("is_charity_auction")
    nullableBooleanAdapter.toJson(writer, value_.isCharityAuction)
    writer.name("item")
    nullableItemCoreDtoAdapter.toJson(writer, value_.itemCore)
    // startingPrice is written under "price", which mirrors index 19 in options.
    writer.name("price")
    nullableDoubleAdapter.toJson(writer, value_.startingPrice)
    writer.name("current_bid")
    nullableIGIBidDtoAdapter.toJson(writer, value_.currentBid)
    writer.name("max_bid")
    nullableMaxBidInfoDtoAdapter.toJson(writer, value_.maxBid)
    writer.name("bidder_count")
    nullableIntAdapter.toJson(writer, value_.bidderCount)
    writer.name("reserve_price")
    nullableDoubleAdapter.toJson(writer, value_.reservePrice)
    writer.name("bid_denomination")
    nullableDoubleAdapter.toJson(writer, value_.bidDenomination)
    writer.name("fixed_increment")
    nullableBooleanAdapter.toJson(writer, value_.fixedIncrement)
    writer.name("allow_buy_now")
    nullableBooleanAdapter.toJson(writer, value_.allowBuyNow)
    writer.name("buy_now_price")
    nullableDoubleAdapter.toJson(writer, value_.buyNowPrice)
    // maxBidEnabled goes out as "enable_max_bid", matching the key that fromJson reads at index
    // 28.
    writer.name("enable_max_bid")
    nullableBooleanAdapter.toJson(writer, value_.maxBidEnabled)
    writer.name("auction_type")
    nullableStringAdapter.toJson(writer, value_.auctionType)
    writer.name("channel_name")
    nullableStringAdapter.toJson(writer, value_.channelName)
    writer.name("is_give_bonus")
    nullableBooleanAdapter.toJson(writer, value_.isGiveBonus)
    writer.name("bonus_points")
    nullableIntAdapter.toJson(writer, value_.bonusPoints)
    // Closes the object after all 33 name/value pairs have been written, which completes the
    // top-level value or returns the writer to the enclosing structure.
    writer.endObject()
  }
}
