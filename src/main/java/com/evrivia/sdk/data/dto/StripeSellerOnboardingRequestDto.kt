/*
 * Holds seller name, address, date of birth, phone, last four SSN digits and bank details,
 * serialized under snake_case keys; streetAddress maps to the key line1.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All thirteen properties are non-null without defaults, so the generated adapter rejects JSON
 * that lacks any of these keys or holds null for one.
 */
@JsonClass(generateAdapter = true)
data class StripeSellerOnboardingRequestDto(
    @Json(name = "api_key") val apiKey: String,
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
    @Json(name = "line1") val streetAddress: String,
    @Json(name = "city") val city: String,
    @Json(name = "state") val state: String,
    @Json(name = "postal_code") val postalCode: String,
    @Json(name = "country") val country: String,
    @Json(name = "dob") val dateOfBirth: String,
    @Json(name = "phone_number") val phoneNumber: String,
    @Json(name = "ssn_last_4") val ssnLast4: String,
    @Json(name = "routing_number") val routingNumber: String,
    @Json(name = "account_number") val accountNumber: String,
)
