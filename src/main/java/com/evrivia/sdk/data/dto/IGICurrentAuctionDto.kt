/*
 * Holds the current auction's price, round, status, two Long timestamps and winner id from JSON;
 * each property is nullable, so an absent key leaves it null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IGICurrentAuctionDto(
    @param:Json(name = "price") val price: Double?,
    @param:Json(name = "round") val round: Int?,
    @param:Json(name = "status") val status: String?,
    @param:Json(name = "created_at") val createdAtEpochSeconds: Long?,
    @param:Json(name = "next_auction_at") val nextAuctionAtEpochSeconds: Long?,
    @param:Json(name = "winner_id") val winnerId: String?,
)
