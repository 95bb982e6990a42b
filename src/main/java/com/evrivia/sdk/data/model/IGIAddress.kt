package com.evrivia.sdk.data.model

/** A postal address. All fields are nullable. */
data class IGIAddress(
    val line1: String?,
    val line2: String?,
    val city: String?,
    val state: String?,
    val zip: String?,
    val country: String?,
)
