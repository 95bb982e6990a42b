/*
 * Holds one bid's fields; id, price, status and winnerIds are required, and the rest may be null.
 */
package com.evrivia.sdk.data.model

import androidx.compose.runtime.Immutable

@Immutable
public data class IGIBid(
    val id: String,
    val itemId: String?,
    val price: Double,
    val status: String,
    val currentBidNumber: Int?,
    val createdAtEpochSeconds: Long?,
    val userId: String?,
    val userName: String?,
    val winnerIds: List<String>
)
