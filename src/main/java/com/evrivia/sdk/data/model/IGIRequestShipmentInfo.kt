/*
 * Optional shipping address and status; IGIRequestItem matches the status without regard to case.
 */
package com.evrivia.sdk.data.model

data class IGIRequestShipmentInfo(
    val shipmentAddress: String?,
    val shipmentStatus: String?,
)
