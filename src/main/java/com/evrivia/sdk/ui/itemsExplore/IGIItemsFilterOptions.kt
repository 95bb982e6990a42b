/*
 * Holds category, player and team filter lists, each empty by default.
 */
package com.evrivia.sdk.ui.itemsExplore

data class IGIItemsFilterOptions(
    val categories: List<String> = emptyList(),
    val players: List<String> = emptyList(),
    val teams: List<String> = emptyList()
) {
    /**
     * True only when all three lists are empty.
     */
    val isEmpty: Boolean get() = categories.isEmpty() && players.isEmpty() && teams.isEmpty()
}
