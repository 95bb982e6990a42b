package com.evrivia.sdk

import com.evrivia.sdk.analytics.IGIAnalyticsListener

class IGIManager {

    // ==================== TRANSACTION METHODS ====================

    @JvmOverloads
    fun getRecentTransactionsWithCallback(limit: Int = 10, callback: IGIManagerCallback? = null) {
        launch(callback) { getSdk().getRecentTransactions(limit) }
    }

    /**
     * Java sees overloads that drop only trailing parameters, so a Java caller who wants the
     * callback must pass all three ids and the limit, nulls included.
     */
    @JvmOverloads
    fun getTransactionHistoryWithItemId(
        itemId: String? = null,
        digitalItemId: String? = null,
        skuId: String? = null,
        limit: Long = 50L,
        callback: IGIManagerCallback? = null
    ) {
        launch(callback) { getSdk().getTransactionHistory(itemId, digitalItemId, skuId, limit) }
    }

    // ==================== MYSTERY BOX METHODS ====================

    fun shipMysteryBox(requestId: String, callback: IGIManagerCallback?) {
        launch(callback) { getSdk().shipMysteryBox(requestId) }
    }

    fun instantShipSurprise(requestId: String, callback: IGIManagerCallback?) {
        // Alias: same request and callback as shipMysteryBox.
        shipMysteryBox(requestId, callback)
    }

    fun revealMysteryBox(requestId: String, callback: IGIManagerCallback?) {
        launch(callback) { getSdk().revealMysteryBox(requestId) }
    }

    fun instantRevealNow(requestId: String, callback: IGIManagerCallback?) {
        // Alias for revealMysteryBox; nothing extra happens.
        revealMysteryBox(requestId, callback)
    }

    fun buyBackMysteryBox(requestId: String, callback: IGIManagerCallback?) {
        launch(callback) { getSdk().buyBackMysteryBox(requestId) }
    }

    // ==================== VERIFICATION METHODS ====================

    fun verifyAuthenticity(code: String, callback: IGIManagerCallback?) {
        launch(callback) { getSdk().verifyAuthenticity(code) }
    }

    fun certificateVerification(certificateCode: String, callback: IGIManagerCallback?) {
        // Alias for verifyAuthenticity; the certificate code is passed through unchanged.
        verifyAuthenticity(certificateCode, callback)
    }

    // ==================== SUPPORT METHODS ====================

    @JvmOverloads
    fun reportIssue(
        source: String,
        sourceId: String,
        issueType: String,
        description: String,
        callback: IGIManagerCallback? = null
    ) {
        launch(callback) { getSdk().reportIssue(source, sourceId, issueType, description) }
    }

    // Forwards to reportIssue as a general issue; requestId is not used.
    fun zendeskRequest(
        sourceId: String,
        message: String,
        requestId: String?,
        callback: IGIManagerCallback?
    ) {
        // The source is always "event_item" and the type always "General", whatever sourceId
        // refers to.
        reportIssue("event_item", sourceId, "General", message, callback)
    }

    // ==================== ADS METHODS ====================

    fun getAds(callback: IGIManagerCallback?) {
        launch(callback) { getSdk().getAds() }
    }

    // ==================== NOTIFICATION METHODS ====================

    fun enablePushNotifications(enabled: Boolean, callback: IGIManagerCallback?) {
        launch(callback) { getSdk().enablePushNotifications(enabled) }
    }

    fun enableEmailNotifications(enabled: Boolean, callback: IGIManagerCallback?) {
        launch(callback) { getSdk().enableEmailNotifications(enabled) }
    }

    // ==================== ANALYTICS METHODS ====================

    fun setAnalyticsListener(listener: IGIAnalyticsListener?) {
        // Runs directly on the caller's thread rather than through launch, so no callback reports
        // the outcome.
        getSdk().setAnalyticsListener(listener)
    }

    @JvmOverloads
    fun trackEvent(eventName: String, attributes: Map<String, Any> = emptyMap()) {
        // Also called directly rather than launched; with no attributes given, an empty map is
        // sent.
        getSdk().analyticsManager.trackEvent(eventName, attributes)
    }
}
