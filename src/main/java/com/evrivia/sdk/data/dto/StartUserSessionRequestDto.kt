package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Request payload for starting a user session.
 *
 * Field mapping notes:
 * - [dobSeconds] is encoded with API key `dob` but is treated as seconds.
 * - [phoneNumber] is encoded with API key `telephone_number`.
 */
@JsonClass(generateAdapter = true)
internal data class StartUserSessionRequestDto(
    /** Optional first name. */
    @Json(name = "first_name")
    val firstName: String? = null,
    /** Optional last name. */
    @Json(name = "last_name")
    val lastName: String? = null,
    /** User email address. */
    @Json(name = "email")
    val email: String,
    /** Optional date of birth expressed in seconds. */
    @Json(name = "dob")
    val dobSeconds: Long? = null,
    /** Optional phone number. */
    @Json(name = "telephone_number")
    val phoneNumber: String? = null,
    /** API key. */
    @Json(name = "api_key")
    val apiKey: String,
)
