/*
 * Seven JSON fields, all carried as strings, are mapped to snake_case keys. Only start_at may be
 * absent, and it then defaults to null; the other six are required.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class OfferItemForTradeRequestDto(
  @Json(name = "api_key")
  public val apiKey: String,
  @Json(name = "event_item_id")
  public val eventItemId: String,
  @Json(name = "item_type")
  public val itemType: String,
  @Json(name = "sku_id")
  public val skuId: String,
  @Json(name = "price")
  public val price: String,
  @Json(name = "closes_at")
  public val closesAtEpochSeconds: String,
  @Json(name = "start_at")
  public val startAtEpochSeconds: String? = null,
)
