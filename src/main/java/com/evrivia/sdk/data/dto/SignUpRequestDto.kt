/*
 * Carries sign-up data: email, password and api key must be given, while the names, birth date in
 * seconds and referral code default to null.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignUpRequestDto(
    @Json(name="first_name")
    val firstName: String? = null,
    @Json(name="last_name")
    val lastName: String? = null,
    @Json(name="email")
    val email: String,
    @Json(name="password")
    val password: String,
    @Json(name="dob")
    val dobSeconds: Long? = null,
    @Json(name="referral_code")
    val referralCode: String? = null,
    @Json(name="api_key")
    val apiKey: String
)
