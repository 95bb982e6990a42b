/*
 * Shows the components of one mystery item inside a modal bottom sheet, fetched by
 * MysteryComponentsViewModel. Loading starts when the sheet enters composition and again whenever
 * itemId changes. The sheet then renders a spinner, an error with a retry, an empty message, or a
 * lazy list of rows, and each row shows the first photo and an optional golden ticket line. Both
 * the swipe-down and the close button go through onDismiss, so the caller decides when the sheet
 * stops being shown.
 */
package com.evrivia.sdk.ui.mysteryComponents

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import com.evrivia.sdk.data.model.IGIMysteryComponent
import com.evrivia.sdk.internal.igiViewModel

/**
 * Sheet listing what a mystery box may contain, loaded through [MysteryComponentsViewModel] each
 * time it opens.
 */
@Composable
internal fun MysteryComponentsSheet(
    itemId: String,
    onDismiss: () -> Unit,
    viewModel: MysteryComponentsViewModel = igiViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on itemId: a different id reloads, and the effect also runs each time the sheet enters
    // composition.
    LaunchedEffect(itemId) { viewModel.load(itemId) }

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = stringResource(R.string.igi_item_detail_screen_components_title),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
            when (val s = state) {
                // The Box takes the full width so the spinner can be centred; the Column itself
                // aligns its children to the start.
                MysteryComponentsViewModel.UiState.Loading -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                is MysteryComponentsViewModel.UiState.Error -> {
                    // A null error message falls back to a fixed resource string. The retry calls
                    // load with the same itemId directly, without going through the effect.
                    Text(s.error.message ?: stringResource(R.string.igi_item_detail_screen_error_fallback))
                    Button(onClick = { viewModel.load(itemId) }) {
                        Text(stringResource(R.string.igi_item_detail_screen_retry))
                    }
                }
                is MysteryComponentsViewModel.UiState.Content -> if (s.components.isEmpty()) {
                    Text(stringResource(R.string.igi_item_detail_screen_components_empty))
                } else {
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Rows are keyed by component id, so those ids must be unique within the
                        // list, because LazyColumn rejects a repeated key.
                        items(s.components.size, key = { s.components[it].id }) { index ->
                            ComponentRow(s.components[index])
                        }
                    }
                }
            }
            // Placed after the when, so the close button shows in every state, including loading
            // and error.
            TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.igi_item_detail_screen_close))
            }
        }
    }
}

/**
 * The 56dp rounded tile keeps its surfaceVariant background when a component has no photo, so rows
 * stay aligned; only the first photo URL is ever loaded.
 */
@Composable
private fun ComponentRow(component: IGIMysteryComponent) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant),
        ) {
            component.photoUrls.firstOrNull()?.let { url ->
                AsyncImage(model = url, contentDescription = null, modifier = Modifier.size(56.dp))
            }
        }
        Column {
            Text(component.title, fontWeight = FontWeight.SemiBold)
            // The golden ticket line is added only when the component has one, and it shows that
            // ticket's title inside the formatted string.
            component.goldenTicket?.let {
                Text(
                    text = stringResource(R.string.igi_item_detail_screen_components_golden_ticket, it.title),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
