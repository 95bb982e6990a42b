/*
 * Describes a raffle offer by id, price and quantity, marked immutable for Compose.
 */
package com.evrivia.sdk.data.model

import androidx.compose.runtime.Immutable

@Immutable
data class IGIRaffleOffer(
    val id: String,
    val price: Double,
    val quantity: Int,
)
