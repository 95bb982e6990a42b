/*
 * Immutable record of a user's identity, access token, notification and Stripe onboarding flags,
 * and optional name, phone, shipping address and photo fields.
 */
package com.evrivia.sdk.data.model

data class IGIUser(
    val id: String,
    val email: String,
    val firstName: String?,
    val lastName: String?,
    val userName: String?,
    val accessToken: String,
    val phoneNumber: String?,
    val pushNotificationsEnabled: Boolean,
    val emailNotificationsEnabled: Boolean,
    val stripeOnboardingComplete: Boolean,
    val shippingAddress: IGIAddress?,
    val photoUrl: String?
)
