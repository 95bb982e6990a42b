package com.evrivia.sdk.ui.mysteryComponents

import com.evrivia.sdk.data.model.IGIMysteryComponent

/**
 * Pairs a mystery component with a stable [key] and whether it is a golden
 * ticket ([isGoldenTicket]).
 */
private data class ComponentCardEntry(
    val key: String,
    val component: IGIMysteryComponent,
    val isGoldenTicket: Boolean,
)
