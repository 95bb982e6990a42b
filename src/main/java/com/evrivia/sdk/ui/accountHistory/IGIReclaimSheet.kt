/*
 * Shows a modal bottom sheet for reclaiming one item, with its state held in ReclaimViewModel and
 * read through a lifecycle-aware collection of uiState. The sheet only renders that state; each
 * user action goes back to the view model as a call. The payment row opens the Stripe customer
 * sheet, whose result goes to onPaymentOptionSelected, and Reclaim sends the item id to
 * onReclaimTapped. One effect runs on open to reset the view model and load the current payment
 * label and token; a second watches dismissRequested to run the caller's callbacks. The private
 * subviews take plain parameters and hold no state of their own.
 */
package com.evrivia.sdk.ui.accountHistory

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.evrivia.sdk.R
import com.evrivia.sdk.data.model.IGIRequestItem
import com.evrivia.sdk.di.rememberIGISdk
import com.evrivia.sdk.internal.igiViewModel
import com.evrivia.sdk.stripe.rememberIGIStripeCustomerSheet
import com.evrivia.sdk.ui.accountHistory.ReclaimViewModel.Alert
import com.evrivia.sdk.ui.common.IGIActionButtonBackground
import com.evrivia.sdk.ui.common.IGIActionButtonContent
import com.evrivia.sdk.ui.common.formatMoney
import kotlinx.coroutines.CancellationException

private var reclaimColorHint: Color? = null

/**
 * Bottom sheet that lets the user reclaim an item from a paid request.
 *
 * Renders a small header (title + paid amount), an item row, a payment
 * row showing the current payment method (swappable via the Stripe customer
 * sheet), and Reclaim / Cancel actions. The sheet binds to
 * an [ReclaimViewModel] instance.
 *
 * When the view model requests dismissal after a reclaim, the sheet calls
 * [onReclaimed] and then [onDismiss].
 *
 * @param requestItem The request item the user wants to reclaim. The Reclaim
 *   action stays disabled while `requestItem.item?.id` is missing.
 * @param onDismiss Called when the sheet should close.
 * @param onReclaimed Called once the view model reports a completed reclaim.
 */
@Composable
fun IGIReclaimSheet(
    requestItem: IGIRequestItem,
    onDismiss: () -> Unit,
    onReclaimed: () -> Unit,
    viewModel: ReclaimViewModel = igiViewModel(),
) {
    // With the default collectAsStateWithLifecycle settings, collection pauses when the lifecycle
    // drops below STARTED, and the last value stays in uiState.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val sdk = rememberIGISdk()
    // Setting skipPartiallyExpanded to true makes the sheet open fully expanded, with no
    // half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The callback passes the label, token and error from the customer sheet to the view model
    // unchanged, so any error handling happens there. The sheet is created before the effects
    // because the first effect queries it.
    val paymentSheet = rememberIGIStripeCustomerSheet(sdk) { label, token, error ->
        viewModel.onPaymentOptionSelected(label, token, error)
    }

    // Resets the payment option on every fresh open, then seeds the current
    // default payment method from the customer sheet. The picker is not
    // launched automatically.
    LaunchedEffect(Unit) {
        // This runs before the lookups, so the loaded label and token reach the view model after
        // the reset and are not cleared by it.
        viewModel.onSheetOpened()
        // Each lookup is caught on its own. A failure in one still lets the other's value through,
        // and a failed lookup reaches the view model as null instead of ending the effect. A
        // cancellation (the sheet left composition) is rethrown and does end it.
        val label = try {
            // The lookups run one after the other, so the token lookup starts only after the label
            // lookup returns or fails.
            paymentSheet.retrieveCurrentLabel()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            null
        }
        val token = try {
            paymentSheet.retrieveCurrentPaymentMethodId()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            null
        }
        // Both values reach the view model in one call, and either may be null.
        viewModel.onPaymentOptionLoaded(label, token)
    }

    // Fire `onReclaimed` once when the VM requests dismissal.
    LaunchedEffect(uiState.dismissRequested) {
        if (uiState.dismissRequested) {
            // The request is acknowledged before the callbacks run, so the same dismissal is not
            // handled twice. onReclaimed then runs before onDismiss.
            viewModel.acknowledgeDismiss()
            onReclaimed()
            onDismiss()
        }
    }

    // The lambda reads isReclaiming when it is called. While a reclaim is in flight, a swipe or
    // scrim tap is ignored, and Cancel is also disabled then.
    ModalBottomSheet(
        onDismissRequest = { if (!uiState.isReclaiming) onDismiss() },
        sheetState = sheetState,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A missing payment info or charged amount shows as 0.0 in the header.
            ReclaimHeader(amountPaid = requestItem.paymentInfo?.chargedAmount ?: 0.0)
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)

            ItemRow(requestItem)
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)

            // A tap opens the customer sheet, and the chosen option comes back through the
            // callback passed to rememberIGIStripeCustomerSheet.
            PaymentMethodRow(
                label = uiState.paymentLabel,
                isLoading = uiState.isPaymentLoading,
                onTap = { paymentSheet.present() },
            )
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)

            Spacer(Modifier.height(16.dp))

            // Both a token and an item id are needed. For example, a loaded token with a null item
            // id still leaves Reclaim disabled. The handler checks the id again and converts it to
            // a string before calling the view model.
            ReclaimButtons(
                enabled = uiState.stripeToken != null && requestItem.item?.id != null,
                isLoading = uiState.isReclaiming,
                onReclaim = {
                    val eventItemId = requestItem.item?.id?.toString() ?: return@ReclaimButtons
                    viewModel.onReclaimTapped(eventItemId)
                },
                onCancel = onDismiss,
            )
        }
    }

    // The dialog sits outside ModalBottomSheet and appears whenever uiState.alert is non-null. It
    // stays until the view model's state sets alert back to null.
    uiState.alert?.let { alert ->
        ReclaimAlert(alert = alert, onDismiss = viewModel::onAlertDismissed)
    }
}

// region: Subviews
@Composable
private fun ReclaimHeader(amountPaid: Double) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.igi_reclaim_title),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
        // A literal "$" is added in front of the formatMoney output, whatever the locale, and the
        // result fills the subtitle's format argument. It uses the error color.
        Text(
            text = stringResource(R.string.igi_reclaim_subtitle, "$" + formatMoney(amountPaid)),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
private fun ItemRow(requestItem: IGIRequestItem) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(50.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant),
        ) {
            // Only the first photo URL is shown. With no URLs, the box shows just its
            // surfaceVariant background.
            val first = requestItem.item?.photoUrls?.firstOrNull()
            if (first != null) {
                AsyncImage(
                    model = first,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
        // weight(1f) gives the title the rest of the row. A null title shows as an empty string,
        // and long titles stop at two lines.
        Text(
            text = requestItem.item?.title.orEmpty(),
            modifier = Modifier.weight(1f),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 2,
        )
    }
}

@Composable
private fun PaymentMethodRow(label: String?, isLoading: Boolean, onTap: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Filled.CreditCard,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.igi_reclaim_payment_label),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        // This weighted spacer pushes the trailing control to the end edge of the row.
        Spacer(Modifier.weight(1f))
        // While the payment method loads, a spinner replaces the button, so the picker can't be
        // opened mid-load.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                strokeWidth = 2.dp,
            )
        } else {
            // A null or blank label falls back to the add-payment string.
            TextButton(onClick = onTap) {
                Text(
                    text = label?.takeIf { it.isNotBlank() }
                        ?: stringResource(R.string.igi_reclaim_add_payment),
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.outline,
                )
            }
        }
    }
}

@Composable
private fun ReclaimButtons(
    enabled: Boolean,
    isLoading: Boolean,
    onReclaim: () -> Unit,
    onCancel: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The button is also disabled while loading, so repeated taps during a reclaim don't send
        // a second request.
        Button(
            onClick = onReclaim,
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled && !isLoading,
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = IGIActionButtonBackground,
                contentColor = IGIActionButtonContent,
                disabledContainerColor = MaterialTheme.colorScheme.surfaceVariant,
                disabledContentColor = MaterialTheme.colorScheme.onSurfaceVariant,
            ),
        ) {
            // While the reclaim runs, a spinner replaces the label inside the button.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = MaterialTheme.colorScheme.onPrimary,
                    strokeWidth = 2.dp,
                )
            } else {
                Text(
                    text = stringResource(R.string.igi_reclaim_action),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
        }
        // Cancel is disabled during a reclaim, in line with the guard on the sheet's
        // onDismissRequest.
        TextButton(
            onClick = onCancel,
            enabled = !isLoading,
        ) {
            Text(stringResource(R.string.igi_reclaim_cancel))
        }
    }
}

@Composable
private fun ReclaimAlert(alert: Alert, onDismiss: () -> Unit) {
    // The when covers all three Alert cases. An Error with a blank message falls back to the
    // generic error text.
    val (title, message) = when (alert) {
        Alert.NoPaymentMethod -> stringResource(R.string.igi_reclaim_alert_add_payment_title) to
            stringResource(R.string.igi_reclaim_alert_add_payment_body)
        Alert.Success -> stringResource(R.string.igi_reclaim_alert_success_title) to
            stringResource(R.string.igi_reclaim_alert_success_body)
        is Alert.Error -> stringResource(R.string.igi_reclaim_alert_error_title) to
            (alert.message.ifBlank { stringResource(R.string.igi_reclaim_alert_error_fallback) })
    }
    // Tapping outside the dialog and tapping OK both call the same onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.igi_reclaim_ok)) }
        },
        title = { Text(title) },
        text = { Text(message) },
    )
}
// endregion
