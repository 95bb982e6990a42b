/*
 * Holds one auction's nullable state and checks its status text case-insensitively, so "OPEN"
 * counts as open.
 */
package com.evrivia.sdk.data.model

import androidx.compose.runtime.Immutable

@Immutable
public data class IGIAuction(
    val price: Double?,
    val round: Int?,
    val status: String?,
    val createdAtEpochSeconds: Long?,
    val nextAuctionAtEpochSeconds: Long?,
    val winnerId: String?,
    val isCurrentUserLoser: Boolean = false
) {
    /**
     * A null status makes all three checks return false.
     */
    public fun isOpen(): Boolean = status.equals("open", ignoreCase = true)

    public fun isWon(): Boolean = status.equals("won", ignoreCase = true)

    public fun isClosed(): Boolean = status.equals("closed", ignoreCase = true)
}
