/*
 * Immutable venue record whose id, name, place and coordinates may each be null.
 */
package com.evrivia.sdk.data.model

data class IGIVenue(
    val id: Long?,
    val name: String?,
    val city: String?,
    val state: String?,
    val country: String?,
    val latitude: Double?,
    val longitude: Double?
)
