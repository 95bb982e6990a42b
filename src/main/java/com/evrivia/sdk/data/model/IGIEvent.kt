/*
 * Immutable event record holding display text, optional venue and photo, epoch-second start and
 * end times, and promotion and password flags.
 */
package com.evrivia.sdk.data.model

data class IGIEvent(
    val id: Long,
    val title: String,
    val description: String,
    val tagLine: String?,
    val venue: IGIVenue?,
    val startAtEpochSeconds: Long?,
    val endAtEpochSeconds: Long?,
    val photo: IGIPhoto?,
    val isPromotion: Boolean,
    val isPasswordProtected: Boolean,
    val channelName: String?,
    val deepLinkUrl: String?,
)
