/*
 * Defines the fixed set of analytics event names as string constants, grouped by feature area from
 * core lifecycle and login through items, mystery boxes, mini tiles and ads. Every value starts
 * with the same "IGIEvent" prefix, and the string value, not the Kotlin name, is the identifier:
 * renaming a constant keeps the reported name, while editing a string changes it. Each is a const
 * val, so the compiler copies the string into every call site, and code compiled separately keeps
 * the old value until it is rebuilt.
 */
package com.evrivia.sdk.analytics

object IGIAnalyticsEvents {
    // Core SDK
    const val SDK_INITIALIZED = "IGIEventSDKIntialized"
    const val COMPANY_SETTINGS_FETCHED = "IGIEventCompanySettingsFetched"
    const val OPEN = "IGIEventOpen"
    const val EXIT = "IGIEventExit"

    // Login
    const val USER_SIGNUP_WITH_EMAIL = "IGIEventUserSignUpWithEmail"
    const val USER_LOGIN_WITH_EMAIL = "IGIEventUserLoginWithEmail"
    const val USER_LOGIN_WITH_GOOGLE = "IGIEventUserLoginWithGoogle"
    const val USER_LOGIN_WITH_APPLE = "IGIEventUserLoginWithApple"
    const val USER_LOGIN_WITH_TICKETMASTER = "IGIEventUserLoginWithTicketmaster"
    const val USER_SESSION_WITH_EMAIL = "IGIEventUserSessionWithEmail"
    const val USER_ACCOUNT_DELETED = "IGIEventUserAccountDeleted"
    /**
     * The string ends in "UserLogOut", not "LoggedOut", and USER_SIGNUP_WITH_EMAIL above carries
     * "SignUp", so match reported events on the exact string rather than the constant name.
     */
    const val USER_LOGGED_OUT = "IGIEventUserLogOut"
    const val USER_PASSWORD_RESET_REQUESTED = "IGIEventUserPasswordResetRequested"

    // User
    const val USER_DEVICE_TOKEN_ADDED = "IGIEventUserDeviceTokenAdded"
    const val USER_PROFILE_FETCHED = "IGIEventUserProfileFetched"
    const val USER_PROFILE_UPDATED = "IGIEventUserProfileUpdated"
    const val USER_STRIPE_SELLER_ONBOARDING_DONE = "IGIEventUserStripeSellerOnboardingDone"

    // Notifications
    const val PUSH_NOTIFICATIONS_ENABLED = "IGIEventPushNotificationsEnabled"
    /**
     * Enabling and disabling are two separate event names rather than one name with a state
     * attribute, and the email pair below follows the same pattern.
     */
    const val PUSH_NOTIFICATIONS_DISABLED = "IGIEventPushNotificationsDisabled"
    const val PUSH_NOTIFICATION_TAPPED = "IGIEventPushNotificationTapped"
    const val OPENED_FROM_PUSH_NOTIFICATION = "IGIEventOpenedFromPushNotification"
    const val EMAIL_NOTIFICATIONS_ENABLED = "IGIEventEmailNotificationsEnabled"
    const val EMAIL_NOTIFICATIONS_DISABLED = "IGIEventEmailNotificationsDisabled"

    // Deeplinks
    const val DEEPLINK_TAPPED = "IGIEventDeeplinkTapped"
    /**
     * The tap and the resulting app open are distinct names here and in the push notification
     * group, so one user action can yield two different events.
     */
    const val OPENED_FROM_DEEPLINK = "IGIEventOpenedFromDeeplink"

    // Items
    const val ITEM_OFFERED_FOR_SALE = "IGIEventItemOfferedForSale"
    const val ITEM_TRADABLE_CLAIMED = "IGIEventItemTradableClaimed"
    const val ITEM_PURCHASED = "IGIEventItemPurchased"
    const val ITEM_BID_PLACED = "IGIEventItemBidPlaced"
    const val GIVEAWAY_VIEWED = "IGIEventGiveawayViewed"
    const val ITEM_LIST_OPENED = "IGIEventItemListOpened"
    const val ITEM_TAPPED = "IGIEventItemTapped"
    const val ITEM_ISSUE_REPORTED = "IGIEventItemIssueReported"

    // Payment & Shipping
    const val PAYMENT_METHOD_ADDED = "IGIEventPaymentMethodAdded"
    const val SHIPPING_INFO_ADDED = "IGIEventShippingInfoAdded"

    // Mystery Box
    const val MYSTERY_BOX_SHIPPED = "IGIEventMysteryBoxShipped"
    const val MYSTERY_BOX_REVEALED = "IGIEventMysteryBoxRevealed"
    const val MYSTERY_BOX_REDEEMED_FOR_CREDIT = "IGIEventMysteryBoxRedeemedForCredit"
    const val MYSTERY_BOX_COMPONENTS_VIEWED = "IGIEventMysteryBoxComponentsViewed"

    // Mini Tiles
    const val MINI_TILE_BUY_NOW_SPECIALS_TAPPED = "IGIEventMiniTileBuyNowSpecialsTapped"
    const val MINI_TILE_PARTNER_COLLECTION_TAPPED = "IGIEventMiniTilePartnerCollectionTapped"
    const val MINI_TILE_FREE_GIVEAWAYS_TAPPED = "IGIEventMiniTileFreeGiveawaysTapped"
    const val MINI_TILE_REDEEM_POINTS_TAPPED = "IGIEventMiniTileRedeemPointsTapped"

    // Ads
    const val INTERSTITIAL_AD_VIEWED = "IGIEventInterstitialAdViewed"
    const val INTERSTITIAL_AD_CLOSED = "IGIEventInterstitialAdClosed"
    const val LIST_AD_VIEWED = "IGIEventListAdViewed"
}
