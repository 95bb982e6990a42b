package com.evrivia.sdk.ui.itemsExplore

/**
 * Reads the category, player and team names from a filter lookup map; non-string and blank entries are dropped.
 */
internal fun Map<String, Any?>.toFilterOptions(): IGIItemsFilterOptions =
    IGIItemsFilterOptions(
        categories = asStringList(this["categories"]),
        players = asStringList(this["players"]),
        teams = asStringList(this["teams"]),
    )

private fun asStringList(value: Any?): List<String> {
    // A missing key or a non-list value yields an empty list instead of failing.
    val list = (value as? List<*>) ?: return emptyList()
    // Entry order is kept.
    return list.mapNotNull { (it as? String)?.takeIf { name -> name.isNotBlank() } }
}
