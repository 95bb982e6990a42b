package com.evrivia.sdk.data.model

/** A single address-lookup result. All fields are nullable. */
data class IGIAddressSuggestion(
    val title: String?,
    val label: String?,
    val countryCode: String?,
    val state: String?,
    val city: String?,
    val postalCode: String?,
    val street: String?,
    val houseNumber: String?,
    val latitude: Double?,
    val longitude: Double?,
)
