package com.evrivia.sdk.data.model

/**
 * Live point balance + totals. All fields nullable.
 */
data class IGILoyaltyPoints(
    val pointsBalance: Double?,
    val total: Double?,
    val available: Double?,
    val redeemed: Double?,
    val last30DaysPoints: Double?,
)
