package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** A user record. */

@JsonClass(generateAdapter = true)
data class IGIUserDto(
    @Json(name = "id")                      val id: String?,
    @Json(name = "email")                   val email: String?,
    @Json(name = "first_name")              val firstName: String?,
    @Json(name = "last_name")               val lastName: String?,
    @Json(name = "user_name")               val userName: String?,
    @Json(name = "access_token")            val accessToken: String?,
    @Json(name = "telephone_number")        val telephoneNumber: String?,
    @Json(name = "phone_number")            val phoneNumber: String?,
    @Json(name = "created_at")              val createdAtSeconds: Long?,
    @Json(name = "stripe_connect_on_boarding") val stripeConnectOnBoarding: Boolean?,
    @Json(name = "notification_enabled")    val pushNotificationsEnabled: Boolean?,
    @Json(name = "emails_enabled")          val emailNotificationsEnabled: Boolean?,
    @Json(name = "shipping_address")        val shippingAddress: IGIAddressDto?,
    @Json(name = "remote_photo_url")        val photoUrl: String?
)
