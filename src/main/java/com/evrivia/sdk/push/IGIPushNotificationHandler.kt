/*
 * Decides whether a push data map carries a known "type". On a tap, it turns the map into an
 * IGIPushPayload, which becomes the pending notification only when it names both an item id and an
 * item type id. Callers observe the pending value through a StateFlow and clear it with
 * consumePendingNotification, which logs the opened-from-push event only if something was pending.
 * The tap event is logged for every recognised type, including types that never become pending.
 */
package com.evrivia.sdk.push

import com.evrivia.sdk.analytics.IGIAnalyticsEvents
import com.evrivia.sdk.analytics.IGIAnalyticsManager
import com.evrivia.sdk.data.model.IGIItemType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class IGIPushNotificationHandler(
    private val analytics: IGIAnalyticsManager
) {
    // 1. Is this data message of interest to us?
    fun shouldHandleRemoteMessage(data: Map<String, String>?): Boolean {
        val type = data?.get("type") ?: return false
        return type in NotificationType.ALL
    }

    // 2. Handle an incoming push notification; only payloads pointing at an item become pending
    fun handleRemoteMessage(data: Map<String, String>?): Boolean {
        val type = data?.get("type") ?: return false
        if (type !in NotificationType.ALL) return false

        analytics.trackEvent(IGIAnalyticsEvents.PUSH_NOTIFICATION_TAPPED)

        val message = data["message"]
        // Recommended types read their item id from a different key, and informational types get
        // null here, so they fail hasItemTarget below.
        val eventItemId = when (type) {
            in NotificationType.DIRECT_ITEM -> data["event_item_id"]
            in NotificationType.RECOMMENDED -> data["recommended_event_item_id"]
            else -> null
        }
        // Recommended types always get the buy-only id, while a missing or unrecognised label
        // yields null.
        val itemTypeId = when (type) {
            in NotificationType.DIRECT_ITEM -> itemTypeIdForLabel(data["item_type"])
            in NotificationType.RECOMMENDED -> IGIItemType.ID_BUY_ONLY
            else -> null
        }

        val payload = IGIPushPayload(
            type = type,
            message = message,
            eventItemId = eventItemId,
            itemTypeId = itemTypeId
        )

        // Returning false here leaves any earlier pending payload unchanged.
        if (!payload.hasItemTarget) return false

        // An earlier payload that was never consumed is overwritten without its own open event.
        _pendingNotification.value = payload
        return true
    }

    private fun itemTypeIdForLabel(label: String?): String? {
        return when (label) {
            IGIItemType.BUY_ONLY -> IGIItemType.ID_BUY_ONLY
            IGIItemType.BID_ONLY -> IGIItemType.ID_BID_ONLY
            IGIItemType.AUCTION -> IGIItemType.ID_AUCTION
            IGIItemType.RAFFLE -> IGIItemType.ID_RAFFLE
            IGIItemType.DISCOUNT -> IGIItemType.ID_DISCOUNT
            IGIItemType.GIFT -> IGIItemType.ID_GIFT
            else -> null
        }
    }

    // 3. Handle current pending push notification
    private val _pendingNotification = MutableStateFlow<IGIPushPayload?>(null)
    val pendingNotification: StateFlow<IGIPushPayload?> = _pendingNotification.asStateFlow()

    fun consumePendingNotification() {
        if (_pendingNotification.value != null) {
            analytics.trackEvent(IGIAnalyticsEvents.OPENED_FROM_PUSH_NOTIFICATION)
        }
        _pendingNotification.value = null
    }
}
