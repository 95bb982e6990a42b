/*
 * Renders the shipping address form from ShippingInfoViewModel's uiState and forwards every edit,
 * suggestion pick, country pick and submit to the view model's handlers. On entry the form asks
 * the view model to load from the current user. Submitting goes through a confirmation dialog, and
 * when the state's dismissRequested flag turns true the screen calls onSave and acknowledges the
 * flag. While isSubmitting is set, every cell and the save button are disabled and a spinner
 * covers the form. The country and phone cells both look up the bundled IGICountry catalog by
 * ISO-2 code, for the shown name and the dialing-code prefix.
 */
package com.evrivia.sdk.ui.shippingInfo

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.evrivia.sdk.R
import com.evrivia.sdk.data.model.IGIAddressSuggestion
import com.evrivia.sdk.internal.igiViewModel

/**
 * Shipping address form: filled from the current user on entry, with address suggestions while
 * line 1 is typed, a country picker, and a confirmation before the address is saved. A completed
 * save calls [onSave].
 */
@Composable
fun ShippingInfoScreen(
    onBack: () -> Unit,
    onSave: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ShippingInfoViewModel = igiViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // One flag drives every cell's enabled state and the save button, so editing stops as soon as
    // a save is in flight.
    val isEditable = !state.isSubmitting

    // Keyed on Unit, so it runs when the screen enters composition, not on each recomposition;
    // re-entering composition, as after activity recreation, runs it again.
    LaunchedEffect(Unit) { viewModel.loadFromCurrentUser() }

    // The flag itself is the key, so the effect also reruns when the flag changes back, and the if
    // skips that run. onSave is called before acknowledgeDismiss.
    LaunchedEffect(state.dismissRequested) {
        if (state.dismissRequested) {
            onSave()
            viewModel.acknowledgeDismiss()
        }
    }

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { ShippingInfoTitle() },
                navigationIcon = {
                    IconButton(onClick = onBack) { ShippingInfoBackIcon() }
                },
            )
        },
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // The padding comes after verticalScroll, so it pads the scrolled content, and
            // spacedBy puts 16 dp between the cells.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                FormField(
                    label = stringResource(R.string.igi_account_shipping_full_name),
                    value = state.fullName,
                    onValueChange = viewModel::onFullNameChanged,
                    isEditable = isEditable,
                )
                FormField(
                    label = stringResource(R.string.igi_account_shipping_line1),
                    value = state.addressLine1,
                    onValueChange = viewModel::onAddressLine1Changed,
                    isEditable = isEditable,
                )
                AddressSuggestions(
                    suggestions = state.addressSuggestions,
                    isLoading = state.isLoadingSuggestions,
                    onSelected = viewModel::onSuggestionSelected,
                )
                FormField(
                    label = stringResource(R.string.igi_account_shipping_line2),
                    value = state.addressLine2,
                    onValueChange = viewModel::onAddressLine2Changed,
                    isEditable = isEditable,
                )
                // weight(1f) gives zip and city equal halves of the row, and FormField's
                // fillMaxWidth then fills each half.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    FormField(
                        label = stringResource(R.string.igi_account_shipping_zip),
                        value = state.zip,
                        onValueChange = viewModel::onZipChanged,
                        isEditable = isEditable,
                        modifier = Modifier.weight(1f),
                    )
                    FormField(
                        label = stringResource(R.string.igi_account_shipping_city),
                        value = state.city,
                        onValueChange = viewModel::onCityChanged,
                        isEditable = isEditable,
                        modifier = Modifier.weight(1f),
                    )
                }
                FormField(
                    label = stringResource(R.string.igi_account_shipping_state),
                    value = state.state,
                    onValueChange = viewModel::onStateChanged,
                    isEditable = isEditable,
                )
                // Takes and hands back an ISO-2 code, and the phone prefix below is looked up from
                // the same code.
                CountryField(
                    value = state.countryCode,
                    onValueChange = viewModel::onCountrySelected,
                    isEditable = isEditable,
                )
                PhoneField(
                    value = state.phoneNumber,
                    onValueChange = viewModel::onPhoneChanged,
                    isEditable = isEditable,
                    selectedCountryCode = state.countryCode,
                )
                SubmitButton(isEditable = isEditable, onClick = viewModel::onSubmitTapped)
            }
            if (state.isSubmitting) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }

    // Confirm calls onConfirmSubmit, while cancel and tapping outside both call
    // onCancelConfirmation. In the text, the address lines, city, state and zip come from
    // toAddress(), but the name and phone come from the raw state. City, state and zip share one
    // line, and the country shows its catalog name, or the raw code when the catalog has no match.
    if (state.showingConfirmation) {
        AlertDialog(
            onDismissRequest = viewModel::onCancelConfirmation,
            confirmButton = {
                TextButton(onClick = viewModel::onConfirmSubmit) { ShippingInfoSubmitText() }
            },
            dismissButton = {
                TextButton(onClick = viewModel::onCancelConfirmation) { ShippingInfoCancelText() }
            },
            title = { Text(stringResource(R.string.igi_account_shipping_confirm_title)) },
            text = {
                // The address as it will be saved, one part a line; blank parts are left out.
                val address = state.toAddress()
                Text(
                    listOf(
                        state.fullName.trim(),
                        address.line1,
                        address.line2,
                        "${address.city}, ${address.state} ${address.zip}",
                        IGICountry.findByCode(state.countryCode)?.name ?: state.countryCode,
                        state.phoneNumber,
                    ).filter { !it.isNullOrBlank() }.joinToString("\n"),
                )
            },
        )
    }

    // Api alerts use the error title and the error's message, or empty text when it has none.
    // Validation and PhoneIncomplete share the shipping alert title, and OK and tapping outside
    // both call onAlertDismissed.
    state.alert?.let { alert ->
        AlertDialog(
            onDismissRequest = viewModel::onAlertDismissed,
            confirmButton = {
                TextButton(onClick = viewModel::onAlertDismissed) { ShippingInfoOkText() }
            },
            title = {
                Text(
                    if (alert is ShippingInfoViewModel.Alert.Api) {
                        stringResource(R.string.igi_account_error_title)
                    } else {
                        stringResource(R.string.igi_account_shipping_alert_title)
                    },
                )
            },
            text = {
                Text(
                    when (alert) {
                        ShippingInfoViewModel.Alert.Validation ->
                            stringResource(R.string.igi_account_shipping_missing_required)
                        ShippingInfoViewModel.Alert.PhoneIncomplete ->
                            stringResource(R.string.igi_account_shipping_phone_incomplete)
                        is ShippingInfoViewModel.Alert.Api -> alert.error.message.orEmpty()
                    },
                )
            },
        )
    }
}

/**
 * The spinner and the list are drawn independently, so both can show at once. When nothing is
 * loading and the list is empty, nothing is emitted at all.
 */
@Composable
private fun AddressSuggestions(
    suggestions: List<IGIAddressSuggestion>,
    isLoading: Boolean,
    onSelected: (IGIAddressSuggestion) -> Unit,
) {
    if (isLoading) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
    }
    if (suggestions.isEmpty()) return
    Column {
        // Each row shows the label, else the title, else empty text, and tapping it hands the
        // whole suggestion to onSelected.
        suggestions.forEach { suggestion ->
            Text(
                text = suggestion.label ?: suggestion.title.orEmpty(),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSelected(suggestion) }
                    .padding(vertical = 10.dp),
                style = MaterialTheme.typography.bodyMedium,
            )
            HorizontalDivider()
        }
    }
}

/** One labelled text cell of the form. */
@Composable
internal fun FormField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    isEditable: Boolean,
    modifier: Modifier = Modifier,
) {
    // Single-line, and disabled rather than read-only when not editable, so the text also greys
    // out during a save.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        enabled = isEditable,
        label = { Text(label) },
        singleLine = true,
    )
}

/**
 * The country cell: shows the name of the ISO-2 code [value] and picks another country from the
 * bundled catalog, handing its code to [onValueChange].
 */
@Composable
internal fun CountryField(
    value: String,
    onValueChange: (String) -> Unit,
    isEditable: Boolean,
) {
    // The menu's open flag is ANDed with isEditable at both the box and the menu, so the menu is
    // hidden whenever the cell is not editable, and taps cannot open it then.
    var expanded by remember { mutableStateOf(false) }
    // Sorted by English name once per cell, while the catalog itself stays in code order for the
    // lookups.
    val countries = remember { IGICountry.catalog.sortedBy { it.name } }
    ExposedDropdownMenuBox(
        expanded = expanded && isEditable,
        onExpandedChange = { if (isEditable) expanded = it },
    ) {
        // An unknown code is shown as it is.
        OutlinedTextField(
            value = IGICountry.findByCode(value)?.name ?: value,
            onValueChange = {},
            modifier = Modifier
                .fillMaxWidth()
                .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable),
            enabled = isEditable,
            readOnly = true,
            label = { Text(stringResource(R.string.igi_account_shipping_country)) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            singleLine = true,
        )
        // Picking a country sends its code, not its name, and closes the menu.
        ExposedDropdownMenu(
            expanded = expanded && isEditable,
            onDismissRequest = { expanded = false },
        ) {
            countries.forEach { country ->
                DropdownMenuItem(
                    text = { Text(country.name) },
                    onClick = {
                        onValueChange(country.code)
                        expanded = false
                    },
                )
            }
        }
    }
}

/** The phone cell, prefixed with the dialing code of [selectedCountryCode] where the catalog has one. */
@Composable
internal fun PhoneField(
    value: String,
    onValueChange: (String) -> Unit,
    isEditable: Boolean,
    selectedCountryCode: String,
) {
    // Null when the code is unknown or has no dialing code in the catalog, and then no prefix is
    // drawn. For example, US gives the prefix "+1 ". The prefix is display only, so value holds
    // the number without it.
    val dialingCode = IGICountry.findByCode(selectedCountryCode)?.dialingCode
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        enabled = isEditable,
        label = { Text(stringResource(R.string.igi_account_shipping_phone)) },
        prefix = dialingCode?.let { { Text("+$it ") } },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
    )
}

/**
 * The form's only submit entry point. It is disabled together with the cells while a save runs,
 * and its tap only asks the view model, whose state decides whether the confirmation dialog opens.
 */
@Composable
internal fun SubmitButton(
    isEditable: Boolean,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        enabled = isEditable,
    ) {
        Text(stringResource(R.string.igi_account_shipping_save))
    }
}
