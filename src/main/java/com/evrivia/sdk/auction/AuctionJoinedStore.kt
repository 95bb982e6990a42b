/*
 * Records in app-private SharedPreferences that a user joined a given round of an auction item,
 * and answers whether they have.
 */
package com.evrivia.sdk.auction

import android.content.Context
import android.content.SharedPreferences

/** Remembers which auction rounds each user has joined, keyed by user, item and round. */
internal class AuctionJoinedStore(appContext: Context) {

    private val prefs: SharedPreferences =
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun markJoined(userId: String, eventItemId: String, round: Int) {
        prefs.edit().putBoolean(key(userId, eventItemId, round), true).apply()
    }

    fun hasJoined(userId: String, eventItemId: String, round: Int): Boolean =
        prefs.getBoolean(key(userId, eventItemId, round), false)

    /**
     * Joins the three parts with bars, so user u1, item e9 and round 3 give u1|e9|3; a key never
     * marked reads as false.
     */
    private fun key(userId: String, eventItemId: String, round: Int) = "$userId|$eventItemId|$round"

    private companion object {
        const val PREFS_NAME = "igi_auction_joined"
    }
}
