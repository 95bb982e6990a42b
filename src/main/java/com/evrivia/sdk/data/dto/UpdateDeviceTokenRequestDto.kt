/*
 * Request body for updating a device token. physical_address is the only optional field and
 * defaults to null when absent.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateDeviceTokenRequestDto(
    @Json(name = "fcm_token") val fcmToken: String,
    @Json(name = "device_type") val deviceType: String,
    @Json(name = "physical_address") val physicalAddress: String? = null,
    @Json(name = "api_key") val apiKey: String
)
