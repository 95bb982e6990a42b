/*
 * Carries one bid's fields from JSON; every property is nullable, so a missing key leaves that
 * property null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi resolves this type to the IGIBidDtoJsonAdapter class in this
 * package.
 */
@JsonClass(generateAdapter = true)
data class IGIBidDto(
    @param:Json(name = "id") val id: String?,
    @param:Json(name = "item_id") val itemId: String?,
    @param:Json(name = "price") val price: Double?,
    @param:Json(name = "status") val status: String?,
    @param:Json(name = "current_bid_number") val currentBidNumber: Int?,
    @param:Json(name = "created_at") val createdAtEpochSeconds: Long?,
    @param:Json(name = "user") val user: IGIUserDto?,
    @param:Json(name = "winner_ids") val winnerIds: List<String>?,
)
