/*
 * Holds one received Pusher event; name falls back to the subscribed event name.
 */
package com.evrivia.sdk.realtime

data class IGIPusherEvent(
    val name: String,
    val data: String,
)
