/*
 * Holds a setup intent's client secret and customer ID, both nullable.
 */
package com.evrivia.sdk.data.model

data class IGIStripeSetupIntent(
    val clientSecret: String?,
    val customerId: String?,
)
