/*
 * Holds a seller's vendor status string and a requirements value typed Any?, so any JSON shape is
 * accepted there. Both fields may be null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StripeSellerStatusUserDto(
    @param:Json(name = "vendor_status")
    @property:Json(name = "vendor_status")
    val vendorStatus: String?,
    @param:Json(name = "stripe_requirements")
    @property:Json(name = "stripe_requirements")
    val stripeRequirements: Any?,
)
