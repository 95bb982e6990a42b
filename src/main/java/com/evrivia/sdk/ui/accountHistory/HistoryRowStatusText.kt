/*
 * Produces the localized status label for a history row. It checks the request item in its own
 * order of precedence: missing item, terminal label, payment failure, instant mystery box, then
 * purchase versus win. historyStatusColor colors a row separately, from its HistoryRowStatus kind.
 */
package com.evrivia.sdk.ui.accountHistory

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.evrivia.sdk.R
import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIRequestItem
import java.util.Locale

@Composable
fun historyStatusText(requestItem: IGIRequestItem): String {
    val item = requestItem.item
    if (item == null) {
        val status = requestItem.status
        // Uppercases only the first character using US rules, so a raw status such as "shipped"
        // becomes "Shipped".
        return status.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.US) else it.toString() }
    }
    // A terminal label outranks payment failure and every later branch.
    requestItem.terminalLabel?.let { return terminalLabelText(it) }
    if (requestItem.isPaymentFailed) {
        return stringResource(R.string.igi_history_status_payment_failed)
    }
    if (item is IGIBuyItem && item.isInstantMysteryBox) {
        return mysteryStatusText(requestItem)
    }
    // Any item that is not a buy item is labelled as won.
    return when (item) {
        is IGIBuyItem -> stringResource(R.string.igi_history_status_purchased)
        else -> stringResource(R.string.igi_history_status_won)
    }
}

/** Status text for an instant mystery box. */
@Composable
private fun mysteryStatusText(requestItem: IGIRequestItem): String = when {
    requestItem.isRedeemedForCredit -> stringResource(R.string.igi_history_status_redeemed)
    // Only reached when the box was not redeemed for credit; a revealed box that is still pending
    // shows revealed, otherwise shipped.
    requestItem.mysteryRevealed -> if (requestItem.isMysteryPending) {
        stringResource(R.string.igi_history_status_mystery_revealed)
    } else {
        stringResource(R.string.igi_history_status_item_shipped)
    }
    requestItem.isMysteryPending -> stringResource(R.string.igi_history_status_mystery_pending)
    else -> stringResource(R.string.igi_history_status_item_shipped)
}

@Composable
private fun terminalLabelText(label: IGIRequestItem.TerminalLabel): String = when (label) {
    IGIRequestItem.TerminalLabel.UtilityClaimed -> stringResource(R.string.igi_history_status_claimed)
    IGIRequestItem.TerminalLabel.Transferred -> stringResource(R.string.igi_history_status_transferred)
    IGIRequestItem.TerminalLabel.Gifted -> stringResource(R.string.igi_history_status_gifted)
    IGIRequestItem.TerminalLabel.Sold -> stringResource(R.string.igi_history_status_resold)
}

@Composable
internal fun historyStatusColor(kind: HistoryRowStatus.Kind): Color = when (kind) {
    // Terminal and Pending use fixed colors that ignore the theme, while Error follows the theme's
    // error color.
    HistoryRowStatus.Kind.Terminal -> Color(0xFF2E7D32)
    HistoryRowStatus.Kind.Pending -> Color(0xFFE07B00)
    HistoryRowStatus.Kind.Error -> MaterialTheme.colorScheme.error
}
