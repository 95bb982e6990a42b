/*
 * Top-level false defaults for the IGIItem boolean flags, compiled into a JVM class named
 * IGIItemKt, so Java callers reach them as its static constants.
 */
@file:JvmName("IGIItemKt")

package com.evrivia.sdk.data.model

const val IGI_ITEM_DEFAULT_IS_FREE_SHIPPING: Boolean = false

const val IGI_ITEM_DEFAULT_IS_POINTS_PURCHASE: Boolean = false

const val IGI_ITEM_DEFAULT_IS_FEATURED: Boolean = false

const val IGI_ITEM_DEFAULT_IS_CHARITY: Boolean = false

const val IGI_ITEM_DEFAULT_IS_TRADABLE: Boolean = false

const val IGI_ITEM_DEFAULT_IS_PACKAGE: Boolean = false

const val IGI_ITEM_DEFAULT_IS_CERTIFIED: Boolean = false

const val IGI_ITEM_DEFAULT_HAS_PHOTO_MATCHING: Boolean = false
