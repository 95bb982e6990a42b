package com.evrivia.sdk.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.di.rememberIGIPusherClient

/**
 * `@Composable` live-item hook.
 *
 * Seeds with [item] and, while the composable is active, applies Pusher events
 * pushed on the channel derived from the concrete item subtype. The pure
 * mapping & reducer live in `IGIItemRealtimeApply.kt`; the `LaunchedEffect`
 * plumbing lives here.
 */
@Composable
fun rememberLiveItem(item: IGIItem): IGIItem {
    // Keyed on id and channel, so a different item starts from its own snapshot.
    var live by remember(item.id, channelNameFor(item)) { mutableStateOf(item) }
    val pusher = rememberIGIPusherClient()
    val channelName = channelNameFor(item)?.takeIf { it.isNotBlank() }

    // A new item from the caller replaces the live snapshot, dropping realtime changes applied so
    // far.
    LaunchedEffect(item) {
        live = item
    }

    // Restarts only when id or channel changes; a status change alone keeps the existing
    // subscription.
    LaunchedEffect(item.id, channelName) {
        val channel = channelName ?: return@LaunchedEffect
        val event = eventNameFor(item, channel) ?: return@LaunchedEffect
        pusher.events(channel, event).collect { pushed ->
            applyRealtimeEvent(live, pushed)?.let { live = it }
        }
    }

    return live
}
