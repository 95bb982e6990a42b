package com.evrivia.sdk.data.model

/** A platform advertisement. */
data class IGIAdvertisement(
    val id: String,
    val adType: String,
    val order: Int,
    val title: String?,
    val isInterstitial: Boolean,
    val isThirdParty: Boolean,
    val url: String?,
    val eventItemId: String?,
    val eventId: String?,
    val photoUrl: String?,
)
