/*
 * Reads and writes ItemDigitalItemDto as a JSON object with seven optional snake_case keys, using
 * the same scheme as the item adapter. Names are matched by index against options, each value goes
 * through a shared per-type adapter, and the DTO is built after the closing brace.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@OptIn(ExperimentalStdlibApi::class)
class ItemDigitalItemDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ItemDigitalItemDto>() {
  /**
   * The order here fixes the branch numbers in fromJson; for example, "master_quantity" sits at
   * index 5 and so fills masterQuantity.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "photo", "preview_asset",
      "actual_asset", "title", "master_quantity", "member_nft")

  /**
   * Shared by all five string properties despite its "id" label, which only names the adapter in
   * error messages.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "masterQuantity")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "memberNft")

  /**
   * 40 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 18 for the type name and
   * 1 for ")".
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ItemDigitalItemDto").append(')') }

  override fun fromJson(reader: JsonReader): ItemDigitalItemDto {
    // Missing keys and JSON nulls both leave a property null.
    var id: String? = null
    var photo: String? = null
    var previewAsset: String? = null
    var actualAsset: String? = null
    var title: String? = null
    var masterQuantity: Int? = null
    var memberNft: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> photo = nullableStringAdapter.fromJson(reader)
        2 -> previewAsset = nullableStringAdapter.fromJson(reader)
        3 -> actualAsset = nullableStringAdapter.fromJson(reader)
        4 -> title = nullableStringAdapter.fromJson(reader)
        // Moshi's Int adapter reads the value with nextInt, so a number with a fraction or one
        // outside the Int range fails rather than being truncated.
        5 -> masterQuantity = nullableIntAdapter.fromJson(reader)
        6 -> memberNft = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ItemDigitalItemDto(
        id = id,
        photo = photo,
        previewAsset = previewAsset,
        actualAsset = actualAsset,
        title = title,
        masterQuantity = masterQuantity,
        memberNft = memberNft
    )
  }

  /**
   * Throws on a null DTO instead of writing a JSON null; wrap the adapter with nullSafe() when the
   * value may be absent.
   */
  override fun toJson(writer: JsonWriter, value_: ItemDigitalItemDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("photo")
    nullableStringAdapter.toJson(writer, value_.photo)
    writer.name("preview_asset")
    nullableStringAdapter.toJson(writer, value_.previewAsset)
    writer.name("actual_asset")
    nullableStringAdapter.toJson(writer, value_.actualAsset)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("master_quantity")
    nullableIntAdapter.toJson(writer, value_.masterQuantity)
    writer.name("member_nft")
    nullableBooleanAdapter.toJson(writer, value_.memberNft)
    writer.endObject()
  }
}
