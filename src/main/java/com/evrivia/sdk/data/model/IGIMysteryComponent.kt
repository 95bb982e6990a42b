/*
 * Holds one mystery component, which may nest another as its golden ticket.
 */
package com.evrivia.sdk.data.model

data class IGIMysteryComponent(
    val id: String,
    val title: String,
    val photoUrls: List<String>,
    val goldenTicket: IGIMysteryComponent? = null,
)
