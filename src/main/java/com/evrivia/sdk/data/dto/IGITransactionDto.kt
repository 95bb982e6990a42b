/*
 * Defines a transaction record whose properties are all nullable and map one-to-one onto
 * snake_case JSON keys through @Json names. Moshi code generation builds its adapter.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Prices arrive as strings, while quantity, assetIndex and the "transaction_date" value are read
 * as Long.
 */
@JsonClass(generateAdapter = true)
data class IGITransactionDto(
    @Json(name = "transaction_id") val transactionId: String?,
    @Json(name = "sku_prefix") val skuPrefix: String?,
    @Json(name = "sku") val sku: String?,
    @Json(name = "asset_name") val assetName: String?,
    @Json(name = "asset_thumbnail_url") val assetThumbnailUrl: String?,
    @Json(name = "quantity") val quantity: Long?,
    @Json(name = "asset_index") val assetIndex: Long?,
    @Json(name = "starting_price") val startingPrice: String?,
    @Json(name = "current_price") val currentPrice: String?,
    @Json(name = "owner_id") val ownerId: String?,
    @Json(name = "owner_email") val ownerEmail: String?,
    @Json(name = "owner_username") val ownerUsername: String?,
    @Json(name = "transaction_date") val transactionDateEpochSeconds: Long?,
    @Json(name = "transaction_type") val transactionType: String?,
)
