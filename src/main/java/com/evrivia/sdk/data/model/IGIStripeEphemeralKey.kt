/*
 * Holds an ephemeral key; only the key string is non-null.
 */
package com.evrivia.sdk.data.model

data class IGIStripeEphemeralKey(
    val key: String,
    val secret: String?,
    val stripeCustomerId: String?,
)
