package com.evrivia.sdk.stripe

/**
 * Outcome of setting the default card.
 */
sealed interface SetDefaultCardResult {
    /** The default card was updated. */
    data object Updated : SetDefaultCardResult

    /** The card was not found in the local database. */
    data object NotInLocalDb : SetDefaultCardResult
}
