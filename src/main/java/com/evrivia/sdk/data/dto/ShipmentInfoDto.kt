/*
 * Holds a shipment's optional address and status, read from snake-case JSON keys.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShipmentInfoDto(
    @Json(name = "shipment_address")
    val shipmentAddress: String?,

    @Json(name = "shipment_status")
    val shipmentStatus: String?
)
