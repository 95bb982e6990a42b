/*
 * Names the two settings destinations: the root screen and points redemption.
 */
package com.evrivia.sdk.ui.mainTabs

enum class SettingsRoute { ROOT, REDEEM_POINTS }
