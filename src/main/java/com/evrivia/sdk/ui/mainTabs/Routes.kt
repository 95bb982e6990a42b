/*
 * Holds the string route names for top-level destinations, as compile-time constants.
 */
package com.evrivia.sdk.ui.mainTabs

object Routes {
    const val MAIN_TABS = "main_tabs"
    const val ITEM_DETAIL = "item_detail"

    const val RECEIPT = "receipt"

    const val SHIPPING_ADDRESS = "shipping_address"

    const val SUPPORT_TICKET = "support_ticket"

    const val TRANSACTION_HISTORY = "transaction_history"

    const val SEARCH = "search"
}
