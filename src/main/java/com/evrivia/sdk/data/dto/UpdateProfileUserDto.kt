/*
 * Holds the user fields of a profile-update request. Every field may be null and defaults to null,
 * so any subset can be sent.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class UpdateProfileUserDto(
    @Json(name = "first_name") val firstName: String? = null,
    @Json(name = "last_name") val lastName: String? = null,
    @Json(name = "remote_photo_url") val remotePhotoUrl: String? = null,
    @Json(name = "dob") val dobSeconds: Long? = null,
    @Json(name = "telephone_number") val telephoneNumber: String? = null
)
