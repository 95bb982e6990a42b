/*
 * Keeps wishlisted item IDs as one string set in a private SharedPreferences file. Blank IDs are
 * ignored by contains, add and remove.
 */
package com.evrivia.sdk.wishlist

import android.content.Context
import android.content.SharedPreferences

/** Persists wishlisted item IDs locally. */
internal class WishlistMembershipStore(appContext: Context) {

    private val prefs: SharedPreferences =
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun contains(eventItemId: String): Boolean {
        if (eventItemId.isBlank()) return false
        return eventItemId in prefs.getStringSet(KEY_IDS, emptySet()).orEmpty()
    }

    fun add(eventItemId: String) {
        if (eventItemId.isBlank()) return
        // The stored set is copied before it is changed, since SharedPreferences does not allow
        // editing the instance it returns.
        val current = prefs.getStringSet(KEY_IDS, emptySet()).orEmpty().toMutableSet()
        // Writes only when the set really changed, so adding a duplicate costs nothing; apply
        // saves in the background.
        if (current.add(eventItemId)) {
            prefs.edit().putStringSet(KEY_IDS, current).apply()
        }
    }

    fun remove(eventItemId: String) {
        if (eventItemId.isBlank()) return
        val current = prefs.getStringSet(KEY_IDS, emptySet()).orEmpty().toMutableSet()
        if (current.remove(eventItemId)) {
            prefs.edit().putStringSet(KEY_IDS, current).apply()
        }
    }

    fun clear() {
        // After the key is removed, contains reads the default empty set and returns false.
        prefs.edit().remove(KEY_IDS).apply()
    }

    private companion object {
        const val PREFS_NAME = "igi_wishlist_membership"
        const val KEY_IDS = "igi_wishlisted_items"
    }
}
