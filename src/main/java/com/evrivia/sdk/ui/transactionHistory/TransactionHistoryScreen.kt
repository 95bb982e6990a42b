/*
 * Shows the transactions of one IGIItem, loaded through TransactionHistoryViewModel, as one of
 * four views: a spinner, an error panel with retry, an empty message or a list of cards. The
 * screen collects uiState and asks the view model to load whenever the item id changes, passing
 * the whole item. The retry button also passes the item, so the view model can repeat the request
 * for the same item. Each card shows a thumbnail, a headline made of type and name, and whichever
 * of owner, price and date are present, formatted by the shared currency and date helpers.
 */
package com.evrivia.sdk.ui.transactionHistory

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.evrivia.sdk.R
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGITransaction
import com.evrivia.sdk.internal.igiViewModel
import com.evrivia.sdk.ui.accountHistory.formatHistoryDate
import com.evrivia.sdk.ui.common.IGIScreenBackground
import com.evrivia.sdk.ui.common.formatCurrency

/**
 * An item's transactions, newest first, with a retry when loading fails.
 */
@Composable
internal fun TransactionHistoryScreen(
    item: IGIItem,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: TransactionHistoryViewModel = igiViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED and resumes with the latest state.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // load() itself runs only once per view model.
    LaunchedEffect(item.id) { viewModel.load(item) }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.igi_item_detail_screen_transaction_history)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.igi_shipping_back),
                        )
                    }
                },
            )
        },
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(IGIScreenBackground)
                .padding(padding),
            contentAlignment = Alignment.Center,
        ) {
            // The Box centers every branch; the LazyColumn fills the Box, so centering does not
            // move it. Binding state to s lets each branch smart-cast to its UiState subtype.
            when (val s = state) {
                TransactionHistoryViewModel.UiState.Loading -> CircularProgressIndicator()
                is TransactionHistoryViewModel.UiState.Error -> Column(
                    modifier = Modifier.padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The elvis operator falls back to the resource string only when the message
                    // is null. An empty message shows as blank text.
                    Text(s.error.message ?: stringResource(R.string.igi_item_detail_screen_error_fallback))
                    // Retry calls retry(item) with the same item the screen was opened with, not
                    // load(item).
                    Button(onClick = { viewModel.retry(item) }) {
                        Text(stringResource(R.string.igi_item_detail_screen_retry))
                    }
                }
                is TransactionHistoryViewModel.UiState.Content -> if (s.transactions.isEmpty()) {
                    // An empty list shows only this centered message, and no LazyColumn is built.
                    Text(stringResource(R.string.igi_item_detail_screen_transactions_empty))
                } else {
                    // Transactions appear in the order the view model gives them; this code does
                    // not sort them.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(10.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Rows are built by index with no key, so when the list changes, rows are
                        // rebound by position.
                        items(s.transactions.size) { index ->
                            TransactionRow(s.transactions[index])
                        }
                    }
                }
            }
        }
    }
}

/**
 * One card: a 48dp rounded thumbnail on the left, and a column on the right with a bold headline
 * and optional owner, price and date lines.
 */
@Composable
private fun TransactionRow(transaction: IGITransaction) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
            ) {
                // A null thumbnail URL leaves the surfaceVariant background as a placeholder.
                transaction.assetThumbnailUrl?.let { url ->
                    AsyncImage(model = url, contentDescription = null, modifier = Modifier.fillMaxSize())
                }
            }
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // Nulls are dropped first and then blank strings, so the separator appears only
                // when both parts have text. For example, "purchase" and "Card" give "purchase ·
                // Card", a blank name gives just "purchase", and two missing parts give an empty
                // headline.
                Text(
                    text = listOfNotNull(transaction.transactionType, transaction.assetName)
                        .filter { it.isNotBlank() }
                        .joinToString(" · "),
                    fontWeight = FontWeight.SemiBold,
                )
                // Each optional line is left out when its value is null, so a card shows between
                // one and four lines of text.
                transaction.ownerUsername?.let {
                    Text(stringResource(R.string.igi_item_detail_screen_transaction_owner, it), style = MaterialTheme.typography.bodySmall)
                }
                transaction.currentPrice?.let {
                    // The price goes through formatCurrency first, and the result is then placed
                    // into the string resource.
                    Text(stringResource(R.string.igi_item_detail_screen_transaction_price, formatCurrency(it)), style = MaterialTheme.typography.bodySmall)
                }
                // The date is kept in epoch seconds and formatted by formatHistoryDate from the
                // account history screen.
                transaction.transactionDateEpochSeconds?.let {
                    Text(
                        text = formatHistoryDate(it),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
