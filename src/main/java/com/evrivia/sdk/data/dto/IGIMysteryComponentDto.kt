/*
 * Describes a mystery item with an id, title and photo list, plus an optional nested item of the
 * same type under golden_ticket.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IGIMysteryComponentDto(
    @Json(name = "id")
    val id: String?,
    @Json(name = "title")
    val title: String?,
    @Json(name = "photos")
    val photos: List<MysteryPhotoWrapperDto>?,
    @Json(name = "golden_ticket")
    val goldenTicket: IGIMysteryComponentDto?,
)
