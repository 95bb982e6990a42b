package com.evrivia.sdk.data.model

/**
 * Raw loyalty-config blob kept as free-form key/value pairs.
 */
data class IGILoyaltyConfig(
    val raw: Map<String, Any?>,
)
