/*
 * Wraps embedded onboarding data as an untyped map with nullable values.
 */
package com.evrivia.sdk.data.model

data class IGIStripeEmbeddedOnboarding(
    val raw: Map<String, Any?>,
)
