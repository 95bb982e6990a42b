/*
 * Renders the receipt of one IGIRequestItem and passes every user action to ReceiptViewModel,
 * whose UiState decides which overlays are open. The header, details and actions draw the request
 * as passed in. The view model supplies only derived values: the revealed title, the in-flight
 * flag, the sell sheet fields, link URLs, the NFT points value and the current alert. A tap calls
 * a view model method that updates state, and each overlay (sell sheet, onboarding link, locked
 * content link, alert) is shown by its own check on one field. Leaving goes through onBack, either
 * from the back arrow or after the view model raises dismissRequested.
 */
package com.evrivia.sdk.ui.receipt

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.evrivia.sdk.R
import com.evrivia.sdk.data.model.IGIBuyItem
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIRequestItem
import com.evrivia.sdk.internal.igiViewModel
import com.evrivia.sdk.ui.accountHistory.HistoryRowStatus
import com.evrivia.sdk.ui.accountHistory.formatHistoryDate
import com.evrivia.sdk.ui.accountHistory.historyStatusColor
import com.evrivia.sdk.ui.accountHistory.historyStatusText
import com.evrivia.sdk.ui.common.formatCurrency
import com.evrivia.sdk.ui.receipt.ReceiptViewModel.Alert
import com.evrivia.sdk.ui.receipt.ReceiptViewModel.SellTime

/**
 * Receipt of one request: the item, its status, payment and shipment details, and the actions the
 * request still allows (mystery box reveal / ship / redeem, sell, tradable ship, NFT points,
 * locked content), each confirmed through the view model's alerts. Internal because
 * [ReceiptViewModel] is.
 */
@Composable
internal fun ReceiptScreen(
    requestItem: IGIRequestItem,
    onBack: () -> Unit,
    onContactSupport: () -> Unit,
    onViewItem: (IGIItem) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ReceiptViewModel = igiViewModel(),
) {
    // One state object feeds the whole screen, and each overlay below reads its own field of it.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on requestItem, so a request that is not equal to the previous one reloads the view
    // model, while recomposing with an equal request does not.
    LaunchedEffect(requestItem) { viewModel.load(requestItem) }

    // Acknowledged before leaving, so the request cannot act twice.
    LaunchedEffect(state.dismissRequested) {
        // The effect restarts on every change of the flag, including the change back to false
        // after acknowledgement, so this check makes that run do nothing.
        if (state.dismissRequested) {
            viewModel.acknowledgeDismiss()
            onBack()
        }
    }

    // The back arrow calls onBack at once and does not go through the view model's dismiss flag.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.igi_account_receipt_title)) },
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
                .padding(padding),
        ) {
            // The 16dp padding comes after verticalScroll, so it belongs to the scrolled content
            // rather than to the viewport.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The header gets the revealed title from state, not from the request, so a value
                // the view model sets shows up under the status.
                ReceiptHeader(requestItem = requestItem, revealedTitle = state.revealedTitle)
                ReceiptDetails(requestItem)
                ReceiptActions(
                    requestItem = requestItem,
                    state = state,
                    viewModel = viewModel,
                    onContactSupport = onContactSupport,
                    onViewItem = onViewItem,
                )
            }
            // The spinner is drawn over the column in the Box rather than replacing it, so the
            // receipt stays visible while an action runs.
            if (state.inFlight) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }

    // The sheet only reports price edits, time choice, confirm and cancel, and it stays composed
    // until the view model clears sellSheetOpen.
    if (state.sellSheetOpen) {
        SellSheet(
            priceText = state.sellPriceText,
            time = state.sellTimeChoice,
            onPriceChanged = viewModel::onSellSheetPriceChanged,
            onTimeChanged = viewModel::onSellSheetTimeChanged,
            onConfirm = viewModel::onSellSheetConfirmed,
            onCancel = viewModel::onSellSheetCancelled,
        )
    }

    // Each of these overlays has its own independent check, so two non-null fields would show two
    // dialogs at the same time.
    state.sellerOnboardingUrl?.let { url ->
        LinkDialog(
            title = stringResource(R.string.igi_account_receipt_onboarding_title),
            message = stringResource(R.string.igi_account_receipt_onboarding_message),
            url = url,
            onDismiss = viewModel::onSellerOnboardingDismissed,
        )
    }

    // Locked content passes no message, so its dialog shows only the title and the URL text.
    state.digitalAssetUrl?.let { url ->
        LinkDialog(
            title = stringResource(R.string.igi_account_receipt_locked_content_title),
            message = null,
            url = url,
            onDismiss = viewModel::onDigitalAssetPlayerDismissed,
        )
    }

    // The alert receives the whole state because some messages read fields from it, such as the
    // revealed title and the offer price.
    state.alert?.let { alert ->
        ReceiptAlert(
            alert = alert,
            requestItem = requestItem,
            state = state,
            viewModel = viewModel,
        )
    }
}

/**
 * Photo and title come from the request's item, so a null item leaves the tile blank and the title
 * empty. The status text and its colour both come from the request, the colour through the kind
 * returned by HistoryRowStatus.resolve.
 */
@Composable
private fun ReceiptHeader(requestItem: IGIRequestItem, revealedTitle: String?) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(72.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant),
        ) {
            // Only the first photo URL is used, and it fills the 72dp clipped tile.
            requestItem.item?.photoUrls?.firstOrNull()?.let { url ->
                AsyncImage(model = url, contentDescription = null, modifier = Modifier.fillMaxSize())
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                text = requestItem.item?.title.orEmpty(),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                text = historyStatusText(requestItem),
                color = historyStatusColor(HistoryRowStatus.resolve(requestItem).kind),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelMedium,
            )
            revealedTitle?.let {
                Text(
                    text = stringResource(R.string.igi_account_receipt_revealed_item, it),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * Payment rows follow a fixed order from item price down to the charged total. The divider above
 * them is drawn only when paymentInfo exists, while the divider before the shipping section is
 * always drawn.
 */
@Composable
private fun ReceiptDetails(requestItem: IGIRequestItem) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Only the values the request carries are listed.
        DetailRow(stringResource(R.string.igi_account_receipt_order), requestItem.id)
        requestItem.createdAtEpochSeconds?.let {
            DetailRow(stringResource(R.string.igi_account_receipt_date), formatHistoryDate(it))
        }
        requestItem.selectedSizeOption?.let { DetailRow(stringResource(R.string.igi_account_receipt_size), it) }
        requestItem.paymentInfo?.let { pay ->
            HorizontalDivider()
            pay.itemPrice?.let { MoneyRow(R.string.igi_account_receipt_item_price, it) }
            pay.shipmentCost?.let { MoneyRow(R.string.igi_account_receipt_shipping, it) }
            pay.taxAmount?.let { MoneyRow(R.string.igi_account_receipt_tax, it) }
            pay.deliveryTaxAmount?.let { MoneyRow(R.string.igi_account_receipt_delivery_tax, it) }
            pay.cardProcessingFee?.let { MoneyRow(R.string.igi_account_receipt_processing_fee, it) }
            pay.discount?.let { MoneyRow(R.string.igi_account_receipt_discount, it) }
            pay.creditAmount?.let { MoneyRow(R.string.igi_account_receipt_credit, it) }
            pay.chargedAmount?.let { MoneyRow(R.string.igi_account_receipt_total, it) }
        }
        HorizontalDivider()
        requestItem.shipmentInfo?.shipmentAddress?.let {
            DetailRow(stringResource(R.string.igi_account_receipt_ship_to), it)
        }
        requestItem.trackingNumber?.let { DetailRow(stringResource(R.string.igi_account_receipt_tracking), it) }
        // The pickup instructions and the QR image are shown only for venue pickup; when
        // pickupFromVenue is false, both stay hidden even if their values are present.
        if (requestItem.pickupFromVenue) {
            requestItem.pickupInstructions?.let {
                DetailRow(stringResource(R.string.igi_account_receipt_pickup), it)
            }
            requestItem.qrUrl?.let { url ->
                AsyncImage(model = url, contentDescription = null, modifier = Modifier.size(160.dp))
            }
        }
    }
}

/**
 * Takes a string resource id and formats the Double through formatCurrency; discount and credit
 * are printed as given, so any sign comes from the data.
 */
@Composable
private fun MoneyRow(labelRes: Int, amount: Double) {
    DetailRow(stringResource(labelRes), formatCurrency(amount))
}

/**
 * Unweighted children are measured first, so the value keeps the width it needs and the weighted
 * label fills the rest, which pushes the value to the right edge.
 */
@Composable
private fun DetailRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        Text(text = value, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Decides from the request and the state which actions to offer, then lists them in a fixed order
 * with View item and Contact support last. While an action is in flight, every button that calls
 * the view model is disabled, but the two outlined buttons stay enabled.
 */
@Composable
private fun ReceiptActions(
    requestItem: IGIRequestItem,
    state: ReceiptViewModel.UiState,
    viewModel: ReceiptViewModel,
    onContactSupport: () -> Unit,
    onViewItem: (IGIItem) -> Unit,
) {
    val item = requestItem.item
    val enabled = !state.inFlight
    // A mystery box still pending can be revealed once, and shipped or redeemed for credit.
    val mysteryPending = item is IGIBuyItem && item.isInstantMysteryBox && requestItem.isMysteryPending
    // Combines the request's flag with the view model's local flag, so the reveal button
    // disappears right after a reveal without waiting for a new request item.
    val revealed = requestItem.mysteryRevealed || state.mysteryRevealedLocal
    // Trade actions are for items the user still holds: not moved on, claimed, unpaid or already
    // offered.
    val held = requestItem.isAvailable && !requestItem.claimed && !requestItem.isPaymentFailed &&
        !requestItem.offered
    // Requires a digital item with a non-blank asset URL; for example, a digital item whose
    // actualAssetUrl is only spaces gives null and no button.
    val lockedContentUrl = item?.actualAssetUrl?.takeIf { item.isDigital && it.isNotBlank() }

    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // For a pending box that is not yet revealed, the order is Reveal, Ship, Redeem; once
        // revealed, only Ship and Redeem remain.
        if (mysteryPending && !revealed) {
            ActionButton(R.string.igi_account_receipt_reveal, enabled) { viewModel.onRevealTapped(requestItem.id) }
        }
        if (mysteryPending) {
            ActionButton(R.string.igi_account_receipt_ship_mystery, enabled, viewModel::onShipTapped)
            ActionButton(R.string.igi_account_receipt_redeem_credit, enabled, viewModel::onRedeemTapped)
        }
        // Sell and tradable ship both require held, but they check separate item flags, so an item
        // can get either button, both, or neither.
        if (item != null && item.isTradable && held) {
            ActionButton(R.string.igi_account_receipt_sell, enabled) { viewModel.onSellItemTapped(requestItem) }
        }
        if (item != null && item.isTradablePhysicalItem && held) {
            ActionButton(R.string.igi_account_receipt_ship_tradable, enabled, viewModel::onTradableShipTapped)
        }
        // The view model loads a points value only for digital single items.
        state.nftPointsValue?.takeIf { held }?.let { points ->
            Button(onClick = viewModel::onRedeemNftPointsTapped, enabled = enabled, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.igi_account_receipt_nft_points, points))
            }
        }
        // Locked content requires only isAvailable, not the rest of held, so a claimed or offered
        // item can still open its content.
        if (lockedContentUrl != null && requestItem.isAvailable) {
            ActionButton(R.string.igi_account_receipt_view_locked_content, enabled) {
                viewModel.onViewLockedContentTapped(lockedContentUrl)
            }
        }
        // View item hands the request's own item to the caller and does not involve the view
        // model.
        if (item != null) {
            OutlinedButton(onClick = { onViewItem(item) }, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.igi_account_receipt_view_item))
            }
        }
        OutlinedButton(onClick = onContactSupport, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.igi_account_receipt_contact_support))
        }
    }
}

/**
 * Every caller in ReceiptActions passes !state.inFlight as enabled, so no second action can start
 * while one is running.
 */
@Composable
private fun ActionButton(labelRes: Int, enabled: Boolean, onClick: () -> Unit) {
    Button(onClick = onClick, enabled = enabled, modifier = Modifier.fillMaxWidth()) {
        Text(stringResource(labelRes))
    }
}

/**
 * The sheet is stateless: price text and chosen time come from the view model and every edit is
 * sent back. Swiping it away or tapping outside counts as cancel, and skipPartiallyExpanded opens
 * it straight to full height.
 */
@Composable
private fun SellSheet(
    priceText: String,
    time: SellTime,
    onPriceChanged: (String) -> Unit,
    onTimeChanged: (SellTime) -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onCancel,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = stringResource(R.string.igi_account_receipt_sell_title),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
            // An unparsable or non-positive price is ignored on confirm, which keeps the sheet open.
            OutlinedTextField(
                value = priceText,
                onValueChange = onPriceChanged,
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.igi_account_receipt_sell_price)) },
                prefix = { Text("$") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
            Text(
                text = stringResource(R.string.igi_account_receipt_sell_time),
                style = MaterialTheme.typography.labelLarge,
            )
            // Segments follow the declaration order of SellTime.entries, and itemShape(index,
            // size) rounds only the outer ends of the row.
            val times = SellTime.entries
            SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
                times.forEachIndexed { index, choice ->
                    SegmentedButton(
                        selected = choice == time,
                        onClick = { onTimeChanged(choice) },
                        shape = SegmentedButtonDefaults.itemShape(index, times.size),
                        label = { Text(choice.labelText()) },
                    )
                }
            }
            Button(onClick = onConfirm, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.igi_account_receipt_sell_confirm))
            }
            TextButton(onClick = onCancel, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.igi_common_cancel))
            }
        }
    }
}

/**
 * The when is exhaustive with no else, so a new SellTime entry will not compile until it gets a
 * label here.
 */
@Composable
private fun SellTime.labelText(): String = when (this) {
    SellTime.ONE_HOUR -> stringResource(R.string.igi_account_receipt_sell_time_hour)
    SellTime.ONE_DAY -> stringResource(R.string.igi_account_receipt_sell_time_day)
    SellTime.ONE_WEEK -> stringResource(R.string.igi_account_receipt_sell_time_week)
}

/** Shows a link as text and opens it in the browser on request; either button closes it. */
@Composable
private fun LinkDialog(title: String, message: String?, url: String, onDismiss: () -> Unit) {
    // Read during composition, because a composition local cannot be read inside the click lambda.
    val uriHandler = LocalUriHandler.current
    // Open link tries the URL first and then always dismisses, whether or not opening succeeded.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    // No app may handle the link; that must not crash the receipt.
                    runCatching { uriHandler.openUri(url) }
                    onDismiss()
                },
            ) { Text(stringResource(R.string.igi_account_receipt_open_link)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.igi_account_close)) }
        },
        title = { Text(title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // With no message, the dialog body holds only the URL text.
                message?.let { Text(it) }
                Text(url, style = MaterialTheme.typography.bodySmall)
            }
        },
    )
}

/**
 * One dialog for each of the view model's 13 alerts. Confirmations run their action or cancel
 * through `onAlertDismissed`; results only dismiss.
 */
@Composable
private fun ReceiptAlert(
    alert: Alert,
    requestItem: IGIRequestItem,
    state: ReceiptViewModel.UiState,
    viewModel: ReceiptViewModel,
) {
    // Both are vals assigned in every branch, so the compiler forces a new Alert type to set a
    // title and a message before this compiles.
    val title: String
    val message: String
    // Null for alerts that only inform: they get a single OK.
    var confirm: Pair<String, () -> Unit>? = null
    // Six branches set confirm: ship, redeem, seller status, offer, tradable ship and NFT redeem;
    // the other seven only inform.
    when (alert) {
        Alert.ConfirmShip -> {
            title = stringResource(R.string.igi_account_receipt_confirm_ship_title)
            message = stringResource(R.string.igi_account_receipt_confirm_ship_message)
            confirm = stringResource(R.string.igi_account_confirm) to { viewModel.onShipConfirmed(requestItem.id) }
        }
        Alert.ConfirmRedeem -> {
            title = stringResource(R.string.igi_account_receipt_confirm_redeem_title)
            message = stringResource(R.string.igi_account_receipt_confirm_redeem_message)
            confirm = stringResource(R.string.igi_account_confirm) to { viewModel.onRedeemConfirmed(requestItem.id) }
        }
        Alert.Revealed -> {
            title = stringResource(R.string.igi_account_receipt_revealed_title)
            message = state.revealedTitle?.let { stringResource(R.string.igi_account_receipt_revealed_message, it) }
                ?: stringResource(R.string.igi_account_receipt_revealed_message_plain)
        }
        Alert.ShipSuccess -> {
            title = stringResource(R.string.igi_account_receipt_ship_success_title)
            message = stringResource(R.string.igi_account_receipt_ship_success_message)
        }
        Alert.RedeemSuccess -> {
            title = stringResource(R.string.igi_account_receipt_redeem_success_title)
            message = stringResource(R.string.igi_account_receipt_redeem_success_message)
        }
        is Alert.Error -> {
            title = stringResource(R.string.igi_account_error_title)
            // An error without a message shows an empty body under the error title.
            message = alert.error.message.orEmpty()
        }
        is Alert.SellerStatusRequired -> {
            title = stringResource(R.string.igi_account_receipt_seller_title)
            message = when (alert.reason) {
                ReceiptViewModel.SellerStatusReason.Requirements ->
                    stringResource(R.string.igi_account_receipt_seller_requirements)
                ReceiptViewModel.SellerStatusReason.Restricted ->
                    stringResource(R.string.igi_account_receipt_seller_restricted)
                ReceiptViewModel.SellerStatusReason.OnboardingRequired ->
                    stringResource(R.string.igi_account_receipt_seller_onboarding_required)
            }
            // Seller status uses the confirm slot to start onboarding rather than to confirm an
            // action, while cancel still goes to onAlertDismissed.
            confirm = stringResource(R.string.igi_account_receipt_start_onboarding) to
                viewModel::onSellerOnboardingStartTapped
        }
        is Alert.OnboardingUnavailable -> {
            title = stringResource(R.string.igi_account_receipt_onboarding_unavailable_title)
            message = alert.message
        }
        Alert.ConfirmOffer -> {
            title = stringResource(R.string.igi_account_receipt_confirm_offer_title)
            // With no stored offer price the message shows formatCurrency(0.0), and the time label
            // is the sheet's current choice, read again here.
            message = stringResource(
                R.string.igi_account_receipt_confirm_offer_message,
                formatCurrency(state.offerConfirmationPrice ?: 0.0),
                state.sellTimeChoice.labelText(),
            )
            confirm = stringResource(R.string.igi_account_confirm) to { viewModel.onOfferConfirmed(requestItem) }
        }
        is Alert.OfferSuccess -> {
            title = stringResource(R.string.igi_account_receipt_offer_success_title)
            message = stringResource(R.string.igi_account_receipt_offer_success_message, formatCurrency(alert.price))
        }
        Alert.ConfirmTradableShip -> {
            title = stringResource(R.string.igi_account_receipt_confirm_ship_title)
            message = stringResource(R.string.igi_account_receipt_confirm_tradable_ship_message)
            confirm = stringResource(R.string.igi_account_confirm) to { viewModel.onTradableShipConfirmed(requestItem) }
        }
        is Alert.ConfirmRedeemNft -> {
            title = stringResource(R.string.igi_account_receipt_confirm_nft_title)
            message = stringResource(R.string.igi_account_receipt_confirm_nft_message, alert.points)
            confirm = stringResource(R.string.igi_account_confirm) to {
                viewModel.onRedeemNftPointsConfirmed(requestItem.id)
            }
        }
        Alert.RedeemNftSuccess -> {
            title = stringResource(R.string.igi_account_receipt_nft_success_title)
            message = stringResource(R.string.igi_account_receipt_nft_success_message)
        }
    }
    // A val copy gives the dialog lambdas one fixed value they can null-check and smart cast.
    val action = confirm
    AlertDialog(
        onDismissRequest = viewModel::onAlertDismissed,
        confirmButton = {
            if (action != null) {
                // The confirm action does not call onAlertDismissed here, so closing the alert
                // after a confirmation is left to the view model.
                TextButton(onClick = action.second) { Text(action.first) }
            } else {
                TextButton(onClick = viewModel::onAlertDismissed) { Text(stringResource(R.string.igi_common_ok)) }
            }
        },
        dismissButton = if (action != null) {
            { TextButton(onClick = viewModel::onAlertDismissed) { Text(stringResource(R.string.igi_common_cancel)) } }
        } else {
            // With no action, the dismiss slot is null, so an informing alert shows only its OK
            // button.
            null
        },
        title = { Text(title) },
        text = { Text(message) },
    )
}
