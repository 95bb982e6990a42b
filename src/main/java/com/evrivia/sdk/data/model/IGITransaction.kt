/*
 * Describes one asset transaction record with SKU, price, owner and date fields; only
 * transactionId is non-null, and the date is held in epoch seconds.
 */
package com.evrivia.sdk.data.model

data class IGITransaction(
    val transactionId: String,
    val skuPrefix: String?,
    val skuId: String?,
    val assetName: String?,
    val assetThumbnailUrl: String?,
    val quantity: Long?,
    val assetIndex: Long?,
    val startingPrice: Double?,
    val currentPrice: Double?,
    val ownerId: String?,
    val ownerEmail: String?,
    val ownerUsername: String?,
    val transactionDateEpochSeconds: Long?,
    val transactionType: String?,
)
