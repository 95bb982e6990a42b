/*
 * Runs an item search whose whole display comes from IGISearchViewModel's uiState. Typing goes to
 * onSearchTextChanged, and the mode field decides whether a short list of suggestion rows or a
 * two-column grid of full results is drawn. See More calls onSeeMore and Load More calls
 * onLoadMore. The progress bar, the no-results text and the error dialog read the same state and
 * appear in either mode, while choosing an item and going back are handed out through the two
 * callbacks.
 */
package com.evrivia.sdk.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.evrivia.sdk.R
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.internal.igiViewModel
import com.evrivia.sdk.ui.common.IGIItemCardView
import com.evrivia.sdk.ui.common.IGIScreenBackground
import com.evrivia.sdk.ui.common.priceString
import com.evrivia.sdk.ui.common.priceTitleString

/**
 * Item search: a few suggestions while typing, and the full paged results after See More.
 */
@Composable
fun IGISearchScreen(
    onBack: () -> Unit,
    onItemSelected: (IGIItem) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: IGISearchViewModel = igiViewModel(),
) {
    // Read as one state object whose fields are used directly, so no smart cast is needed. It is
    // collected only while the lifecycle is at least started.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.igi_collections_search)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.igi_collections_back),
                        )
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(IGIScreenBackground)
                .padding(padding),
        ) {
            // The field shows state.searchText instead of holding its own text, so a keystroke
            // only appears once the view model writes it back into that state.
            OutlinedTextField(
                value = state.searchText,
                onValueChange = viewModel::onSearchTextChanged,
                label = { Text(stringResource(R.string.igi_collections_search_field_label)) },
                singleLine = true,
                trailingIcon = {
                    if (state.searchText.isNotEmpty()) {
                        // Shown only when there is text. It calls onClearSearch instead of
                        // clearing the field here.
                        IconButton(onClick = viewModel::onClearSearch) {
                            Icon(
                                imageVector = Icons.Filled.Clear,
                                contentDescription = stringResource(R.string.igi_collections_search_clear),
                            )
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
            )
            // Shown for any fetch, in either mode, between the search field and the results.
            if (state.isLoading) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            // A null noResultsText hides this line. The wording itself comes from the view model.
            state.noResultsText?.let {
                Text(text = it, modifier = Modifier.padding(16.dp))
            }
            when (state.mode) {
                IGISearchViewModel.Mode.Suggestions -> Column {
                    // Suggestions are drawn in a plain Column, all rows at once. A tap selects the
                    // item directly without going through the full results.
                    state.suggestions.forEach { item ->
                        SuggestionRow(item = item, onClick = { onItemSelected(item) })
                    }
                    // See More is left out when there are no suggestions, so an empty list shows
                    // no button.
                    if (state.suggestions.isNotEmpty()) {
                        TextButton(
                            onClick = viewModel::onSeeMore,
                            modifier = Modifier.padding(horizontal = 8.dp),
                        ) {
                            Text(stringResource(R.string.igi_collections_search_see_more))
                        }
                    }
                }
                // In full mode, fullResults is drawn in two fixed columns with 10dp padding on
                // every side and 10dp gaps between cards.
                IGISearchViewModel.Mode.Full -> LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Cards are keyed by id so they keep their place as the list grows. The lazy
                    // grid rejects duplicate keys, so ids in fullResults must be unique.
                    items(state.fullResults, key = { it.id }) { item ->
                        IGIItemCardView(item = item, onClick = { onItemSelected(item) })
                    }
                    // Hidden while any fetch runs, since the view model ignores load more then.
                    if (state.canLoadMore && !state.isLoading) {
                        // The Load More row spans both columns, so the button sits centred under
                        // the last row of cards.
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                                OutlinedButton(onClick = viewModel::onLoadMore) {
                                    Text(stringResource(R.string.igi_collections_load_more))
                                }
                            }
                        }
                    }
                }
            }
        }

        // Errors from either mode show here. OK and dismissing outside both call dismissError, and
        // the dialog stays until the view model clears error.
        state.error?.let { err ->
            AlertDialog(
                onDismissRequest = viewModel::dismissError,
                confirmButton = {
                    TextButton(onClick = viewModel::dismissError) {
                        Text(stringResource(R.string.igi_common_ok))
                    }
                },
                title = { Text(stringResource(R.string.igi_collections_error_title)) },
                text = { Text(err.message.orEmpty()) },
            )
        }
    }
}

/**
 * Draws one suggestion row: a single-line title, an optional price line and a 48dp rounded
 * thumbnail, with the whole row clickable.
 */
@Composable
private fun SuggestionRow(item: IGIItem, onClick: () -> Unit) {
    // The price line is drawn only when priceTitleString is not blank, and then reads that title
    // and priceString joined by one space. A blank title leaves the row with no supporting text
    // even if a price exists.
    ListItem(
        headlineContent = { Text(text = item.title, maxLines = 1) },
        supportingContent = {
            val priceTitle = item.priceTitleString()
            if (priceTitle.isNotBlank()) Text("$priceTitle ${item.priceString()}")
        },
        leadingContent = {
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
            ) {
                // Only the first photo URL is loaded, cropped to fill the box. With no photos, the
                // rounded surfaceVariant box stays as a placeholder. The image has no content
                // description because the title beside it names the item.
                item.photoUrls.firstOrNull()?.let { url ->
                    AsyncImage(
                        model = url,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        },
        modifier = Modifier.clickable(onClick = onClick),
    )
}
