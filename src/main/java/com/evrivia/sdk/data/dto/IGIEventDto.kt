/*
 * Holds one event as decoded from JSON, with each property mapped to its snake_case key. Every
 * property is nullable, so the adapter accepts null or absent keys.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen builds IGIEventDtoJsonAdapter from this declaration, and Moshi finds that adapter
 * by its name.
 */
@JsonClass(generateAdapter = true)
data class IGIEventDto(
    @Json(name = "id") val id: Long?,
    @Json(name = "title") val title: String?,
    @Json(name = "description") val description: String?,
    @Json(name = "tag_line") val tagLine: String?,
    @Json(name = "venue") val venue: IGIVenueDto?,
    @Json(name = "start_at") val startAtEpochSeconds: Long?,
    @Json(name = "end_at") val endAtEpochSeconds: Long?,
    @Json(name = "photo") val photo: IGIEventPhotoWrapperDto?,
    @Json(name = "is_promotion") val isPromotion: Boolean?,
    @Json(name = "is_password_protected") val isPasswordProtected: Boolean?,
    @Json(name = "channel_name") val channelName: String?,
    @Json(name = "deep_link") val deepLinkUrl: String?
)
