/*
 * Holds one requested item as decoded from JSON by Moshi, mapping each snake_case key to a
 * camelCase property and nesting other DTOs for location, payment, shipping, option and event
 * data. Every property is nullable, so callers must handle null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates this class's adapter at build time. A missing or null key yields a null property
 * rather than a parse error, and created_at is read as a plain Long with no conversion.
 */
@JsonClass(generateAdapter = true)
data class IGIRequestItemDto(
    @Json(name = "id") val id: String?,
    @Json(name = "status") val status: String?,
    @Json(name = "pickup_from_venue") val pickupFromVenue: Boolean?,
    @Json(name = "pick_location") val pickLocation: PickLocationDto?,
    @Json(name = "total_payment_amount") val totalPaymentAmount: PaymentInfoDto?,
    @Json(name = "ship_to") val shipTo: ShipmentInfoDto?,
    @Json(name = "selected_item_option") val selectedItemOption: SelectedItemOptionDto?,
    @Json(name = "qr_url") val qrUrl: String?,
    @Json(name = "current_price") val currentPrice: Double?,
    @Json(name = "is_claimed") val isClaimed: Boolean?,
    @Json(name = "resold") val resold: Boolean?,
    @Json(name = "transferred") val transferred: Boolean?,
    @Json(name = "gifted") val gifted: Boolean?,
    @Json(name = "offered") val offered: Boolean?,
    @Json(name = "tracking_number") val trackingNumber: String?,
    @Json(name = "tracking_url") val trackingUrl: String?,
    @Json(name = "mystery_revealed") val mysteryRevealed: Boolean?,
    @Json(name = "created_at") val createdAtEpochSeconds: Long?,
    @Json(name = "event_item") val eventItemWrapper: EventItemWrapperDto?
)
