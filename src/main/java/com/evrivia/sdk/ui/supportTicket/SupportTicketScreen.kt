/*
 * Renders a support-ticket form for one request item and sends every user action to
 * SupportTicketViewModel, whose uiState decides what is shown. Apart from the dropdown's open
 * flag, the child composables hold no state: they receive values and callbacks from the screen.
 * Submitting goes through the view model: onSubmitTapped runs first, a confirmation dialog appears
 * while showingConfirmation is set, and confirming passes the request item's id to
 * onConfirmSubmit. When state reports dismissRequested, the screen calls onSubmitted and then
 * tells the view model through acknowledgeDismiss. A non-null alert in state becomes a dialog
 * whose text depends on its kind.
 */
package com.evrivia.sdk.ui.supportTicket

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.evrivia.sdk.R
import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIItemType
import com.evrivia.sdk.data.model.IGIRequestItem
import com.evrivia.sdk.internal.igiViewModel
import com.evrivia.sdk.ui.theme.IGITheme
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Lets the user pick an issue type and describe a problem with a request item,
 * then confirm and submit a support ticket.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SupportTicketScreen(
    requestItem: IGIRequestItem,
    onNavigateBack: () -> Unit,
    onSubmitted: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: SupportTicketViewModel = igiViewModel(),
) {
    // The state is collected with lifecycle awareness, so collection stops while the host
    // lifecycle is below STARTED, and every field below is read from this one snapshot.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // The effect is keyed on the flag, so it restarts only when the flag changes value; the if
    // inside is needed because the effect also runs on first composition and when the flag goes
    // back to false.
    LaunchedEffect(state.dismissRequested) {
        if (state.dismissRequested) {
            onSubmitted()
            // The caller's onSubmitted runs before the view model is told, so the flag is still
            // set while navigation starts.
            viewModel.acknowledgeDismiss()
        }
    }

    // The Scaffold's content padding is applied to the Box below, which keeps the form and the
    // dialog host clear of the top bar.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null,
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary,
                ),
            )
        },
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // Padding comes after verticalScroll in the chain, so it is part of the scrolled
            // content rather than a fixed frame around it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                ItemCard(requestItem)
                // The picker and the description field are disabled while isSubmitting is true, so
                // neither input can change during a submission.
                IssueTypePicker(
                    selected = state.selectedIssueType,
                    onSelected = viewModel::onIssueTypeSelected,
                    enabled = !state.isSubmitting,
                )
                DescriptionField(
                    value = state.description,
                    onValueChange = viewModel::onDescriptionChanged,
                    enabled = !state.isSubmitting,
                )
                // The button disables itself while isSubmitting is true, so onSubmitTapped cannot
                // fire again until the view model clears the flag.
                SubmitButton(
                    isSubmitting = state.isSubmitting,
                    onClick = viewModel::onSubmitTapped,
                )
            }

            // The dialog needs non-null strings, so a missing item or title and an unselected
            // issue type are passed as empty text instead.
            if (state.showingConfirmation) {
                ConfirmationDialog(
                    itemTitle = requestItem.item?.title.orEmpty(),
                    issueType = state.selectedIssueType.orEmpty(),
                    onCancel = viewModel::onCancelConfirmation,
                    onConfirm = { viewModel.onConfirmSubmit(requestItem.id) },
                )
            }

            // Any non-null alert (validation, success or API error) opens a dialog, and closing it
            // goes back through onAlertDismissed.
            state.alert?.let { alert ->
                AlertView(alert = alert, onDismiss = viewModel::onAlertDismissed)
            }
        }
    }
}

/**
 * Shows a 56dp rounded thumbnail beside the item's title; the tinted box is always drawn, so with
 * no item, no photo list or an empty list it stays a blank square of the same size.
 */
@Composable
private fun ItemCard(requestItem: IGIRequestItem) {
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 1.dp,
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
            ) {
                // firstOrNull keeps an empty photo list from throwing; only the first URL is ever
                // loaded.
                requestItem.item?.photoUrls?.firstOrNull()?.let { url ->
                    AsyncImage(model = url, contentDescription = null, modifier = Modifier.fillMaxSize())
                }
            }
            Text(
                text = requestItem.item?.title.orEmpty(),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * Read-only dropdown over the fixed SupportTicketViewModel.ISSUE_TYPES list; the open flag lives
 * here in remembered local state, and a choice is reported through onSelected rather than stored.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun IssueTypePicker(
    selected: String?,
    onSelected: (String) -> Unit,
    enabled: Boolean,
) {
    var expanded by remember { mutableStateOf(false) }
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.igi_support_ticket_issue_type_label),
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.SemiBold,
        )
        // Two guards keep the menu closed while disabled. The passed value is ANDed with enabled,
        // which hides a menu left open when submission starts, and the change handler ignores
        // requests while disabled.
        ExposedDropdownMenuBox(
            expanded = expanded && enabled,
            onExpandedChange = { if (enabled) expanded = it },
        ) {
            // The field is only the menu's anchor and shows the current selection, so
            // onValueChange does nothing: the value changes only when a menu item is picked.
            OutlinedTextField(
                value = selected.orEmpty(),
                onValueChange = {},
                modifier = Modifier
                    .fillMaxWidth()
                    .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable),
                enabled = enabled,
                readOnly = true,
                placeholder = {
                    Text(text = stringResource(R.string.igi_support_ticket_issue_type_placeholder))
                },
                trailingIcon = {
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
                },
            )
            ExposedDropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
            ) {
                // Each item reports its label string as the selected value and closes the menu;
                // the label is also what the confirmation dialog later shows.
                SupportTicketViewModel.ISSUE_TYPES.forEach { type ->
                    DropdownMenuItem(
                        text = { Text(type) },
                        onClick = {
                            onSelected(type)
                            expanded = false
                        },
                    )
                }
            }
        }
    }
}

/**
 * Labelled multi-line text field controlled entirely by the caller; every keystroke goes to
 * onValueChange, and the displayed text is whatever value comes back.
 */
@Composable
private fun DescriptionField(
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.igi_support_ticket_description_label),
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.SemiBold,
        )
        // The field shows at least 6 lines and at least 140dp, and grows up to 10 lines; longer
        // text scrolls inside the field.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 140.dp),
            enabled = enabled,
            placeholder = {
                Text(text = stringResource(R.string.igi_support_ticket_description_placeholder))
            },
            maxLines = 10,
            minLines = 6,
        )
    }
}

/**
 * Full-width button at least 48dp tall, disabled while a submission is running.
 */
@Composable
private fun SubmitButton(
    isSubmitting: Boolean,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 48.dp),
        enabled = !isSubmitting,
    ) {
        // While submitting, a small spinner and a 12dp gap come before the label, so the label's
        // text stays the same in both states.
        if (isSubmitting) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp,
            )
            Spacer(modifier = Modifier.width(12.dp))
        }
        Text(text = stringResource(R.string.igi_support_ticket_submit))
    }
}

/**
 * Asks the user to confirm a ticket, filling the body with the item title, issue type and today's
 * date; tapping outside or pressing back counts as cancelling, the same as the "no" button.
 */
@Composable
private fun ConfirmationDialog(
    itemTitle: String,
    issueType: String,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    // remember with no keys computes the date once each time the dialog enters composition, so it
    // keeps the same date even if the dialog stays open past midnight.
    val todayFormatted = remember {
        // Locale.US fixes the digits and the slash-separated month/day/four-digit-year order
        // whatever the device locale.
        SimpleDateFormat("MM/dd/yyyy", Locale.US).format(Date())
    }
    AlertDialog(
        onDismissRequest = onCancel,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(text = stringResource(R.string.igi_support_ticket_confirm_yes))
            }
        },
        dismissButton = {
            TextButton(onClick = onCancel) {
                Text(text = stringResource(R.string.igi_support_ticket_confirm_no))
            }
        },
        title = {
            Text(text = stringResource(R.string.igi_support_ticket_confirmation_title))
        },
        text = {
            Text(
                text = stringResource(
                    R.string.igi_support_ticket_confirmation_body,
                    itemTitle,
                    issueType,
                    todayFormatted,
                ),
            )
        },
    )
}

/**
 * Maps each alert kind to a title resource and body text, then shows one dialog whose only button
 * and outside-dismiss both call onDismiss.
 */
@Composable
private fun AlertView(
    alert: SupportTicketViewModel.Alert,
    onDismiss: () -> Unit,
) {
    // These are declared unassigned so each branch sets both, and stringResource runs only for the
    // branch that matches.
    val titleRes: Int
    val body: String
    when (alert) {
        // The two validation alerts share one generic title and differ only in the body text.
        SupportTicketViewModel.Alert.MissingIssue -> {
            titleRes = R.string.igi_support_ticket_alert_title
            body = stringResource(R.string.igi_support_ticket_missing_issue)
        }
        SupportTicketViewModel.Alert.MissingDescription -> {
            titleRes = R.string.igi_support_ticket_alert_title
            body = stringResource(R.string.igi_support_ticket_missing_description)
        }
        SupportTicketViewModel.Alert.Success -> {
            titleRes = R.string.igi_support_ticket_success_title
            body = stringResource(R.string.igi_support_ticket_success_body)
        }
        is SupportTicketViewModel.Alert.Api -> {
            titleRes = R.string.igi_support_ticket_error_title
            // An API error shows its message as-is; a null message gives an empty body under the
            // error title.
            body = alert.error.message.orEmpty()
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(R.string.igi_support_ticket_close))
            }
        },
        title = { Text(text = stringResource(titleRes)) },
        text = { Text(text = body) },
    )
}

/**
 * The taller preview height lets the whole form fit without scrolling.
 */
@Preview(showBackground = true, heightDp = 900)
@Composable
private fun SupportTicketScreenPreview() {
    IGITheme {
        SupportTicketScreen(
            requestItem = sampleRequestItem(),
            onNavigateBack = {},
            onSubmitted = {},
        )
    }
}

/**
 * Fixed sample data for the preview only. The arguments are positional, so any change to the order
 * of the IGIRequestItem or IGIBuyItem constructor parameters must be copied here.
 */
private fun sampleRequestItem(): IGIRequestItem = IGIRequestItem(
    "req-1",
    "shipped",
    false,
    null,
    null,
    null,
    null,
    149.0,
    true,
    false,
    false,
    false,
    false,
    false,
    "Large",
    1700000000L,
    IGIBuyItem(
        42L,
        "Championship Jersey — Home Edition",
        "",
        IGIItemType.BUY_ONLY,
        IGIItemType.ID_BUY_ONLY,
        "sold",
        null,
        null,
        emptyList(),
        "JR-0042",
        false,
        false,
        7L,
        null,
        false,
        price = 149.0,
        quantity = 1,
    ),
    null,
    null,
)
