/*
 * Holds one advertisement entry read from JSON. Every field is nullable, so absent or null keys
 * leave gaps, and the photo field holds a nested object decoded by its own adapter.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IGIAdvertisementDto(
    @Json(name = "id")              val id: String?,
    @Json(name = "ad_type")         val adType: String?,
    @Json(name = "order")           val order: Int?,
    @Json(name = "title")           val title: String?,
    @Json(name = "url")             val url: String?,
    @Json(name = "is_interstitial") val isInterstitial: Boolean?,
    @Json(name = "event_item_id")   val eventItemId: String?,
    @Json(name = "event_id")        val eventId: String?,
    @Json(name = "photo")           val photo: AdPhotoWrapperDto?,
)
