/*
 * Turns user and address DTOs into domain models, and fails decoding when a user lacks a required
 * field.
 */
package com.evrivia.sdk.data.mapper

import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.dto.IGIAddressDto
import com.evrivia.sdk.data.dto.IGIUserDto
import com.evrivia.sdk.data.model.IGIAddress
import com.evrivia.sdk.data.model.IGIUser

/**
 * Prefers telephoneNumber over phoneNumber, defaults both notification flags to true and Stripe
 * onboarding to false, and maps a blank photoUrl to null.
 */
internal fun IGIUserDto.toDomain(): IGIUser = IGIUser(
    id = id.requireField("user.id"),
    email = email.requireField("user.email"),
    firstName = firstName,
    lastName = lastName,
    userName = userName,
    accessToken = accessToken.requireField("user.access_token"),
    phoneNumber = telephoneNumber ?: phoneNumber,
    pushNotificationsEnabled = pushNotificationsEnabled ?: true,
    emailNotificationsEnabled = emailNotificationsEnabled ?: true,
    stripeOnboardingComplete = stripeConnectOnBoarding ?: false,
    shippingAddress = shippingAddress?.toDomain(),
    photoUrl = photoUrl?.takeIf { it.isNotBlank() },
)

/**
 * Copies each field unchanged, nulls included.
 */
internal fun IGIAddressDto.toDomain(): IGIAddress = IGIAddress(
    line1 = line1,
    line2 = line2,
    city = city,
    state = state,
    zip = zip,
    country = country,
)

/**
 * Returns the value when it is non-null; otherwise throws IGISdkError.Decoding naming the field,
 * such as "user.email".
 */
private fun <T : Any> T?.requireField(field: String): T =
    this ?: throw IGISdkError.Decoding(IllegalStateException("Missing required field: $field"))
