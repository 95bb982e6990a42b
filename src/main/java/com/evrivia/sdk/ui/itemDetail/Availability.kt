package com.evrivia.sdk.ui.itemDetail

/** Availability text and low-stock flag. */
private data class Availability(val text: String, val lowStock: Boolean)
