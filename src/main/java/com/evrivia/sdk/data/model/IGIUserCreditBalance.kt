/*
 * Wraps a user's credit balance as a nullable Double, so callers must handle a missing value.
 */
package com.evrivia.sdk.data.model

data class IGIUserCreditBalance(
    val balance: Double?
)
