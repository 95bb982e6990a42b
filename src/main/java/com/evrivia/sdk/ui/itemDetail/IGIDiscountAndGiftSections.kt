/*
 * Builds the Compose UI for the discount and gift versions of the item detail screen: a card of
 * label/value rows for each kind, a bottom claim bar for discounts and a modal sheet that confirms
 * a claim. The discount card, bar and sheet all read the discount amount from the shared
 * displayValue extension, so the same text appears on each. The state lives with the caller: the
 * sheet reads isSubmitting from the view model's confirmation object and reports confirm or cancel
 * through callbacks. The only state held here is the remembered sheet and scroll state. DetailRow
 * gives every label/value pair the same layout.
 */
package com.evrivia.sdk.ui.itemDetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.evrivia.sdk.R
import com.evrivia.sdk.data.model.IGIDiscountItem
import com.evrivia.sdk.data.model.IGIGiftItem
import com.evrivia.sdk.ui.common.IGIActionButtonBackground
import com.evrivia.sdk.ui.common.IGIActionButtonContent
import com.evrivia.sdk.ui.common.IGIBottomActionBarBottomPadding
import com.evrivia.sdk.ui.common.IGIBottomActionBarHorizontalPadding
import com.evrivia.sdk.ui.common.IGIBottomActionBarTopPadding
import com.evrivia.sdk.ui.common.IGIItemInfoDialog
import com.evrivia.sdk.ui.common.IGIOfferTypeRow
import com.evrivia.sdk.ui.common.IGITimeLeftRow
import com.evrivia.sdk.ui.common.IGIViewsRow
import com.evrivia.sdk.ui.common.formatCurrency

/**
 * Rows appear in a fixed order: offer type, discount amount, optional code, time left, optional
 * view count. Taps on the offer-type info control are passed up unchanged through onOpenDialog.
 */
@Composable
internal fun DiscountDetailSection(
    discountItem: IGIDiscountItem,
    onOpenDialog: (IGIItemInfoDialog) -> Unit,
    watchCount: Int? = null,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 2.dp,
    ) {
        Column(Modifier.padding(horizontal = 12.dp)) {
            IGIOfferTypeRow(
                item = discountItem,
                onInfoClick = onOpenDialog,
            )
            DetailRow(
                title = stringResource(R.string.igi_item_detail_discount_label),
                value = discountItem.displayValue(),
            )
            // A null, empty or whitespace-only code omits the whole row rather than showing an
            // empty value.
            discountItem.discountCode
                ?.takeIf { it.isNotBlank() }
                ?.let { code ->
                    DetailRow(
                        title = stringResource(R.string.igi_item_detail_discount_code),
                        value = code,
                    )
                }
            IGITimeLeftRow(
                item = discountItem,
                modifier = Modifier.padding(vertical = 10.dp),
            )
            // Only a null watchCount hides the views row, so a count of zero still shows.
            watchCount?.let {
                IGIViewsRow(viewCount = it)
            }
        }
    }
}

/**
 * Shows the claim button but does not claim anything. Tapping only calls onClaimTapped, and the
 * caller decides what follows, for example opening DiscountConfirmationSheet.
 */
@Composable
internal fun DiscountBottomBar(
    discountItem: IGIDiscountItem,
    onClaimTapped: () -> Unit,
) {
    // The button is disabled only for a status that equals "closed" in any letter case. For
    // example "CLOSED" disables it, while "open", "expired" or a blank status leave it enabled.
    val isLive = discountItem.status.isBlank() ||
        !discountItem.status.equals("closed", ignoreCase = true)

    // The transparent surface leaves the screen behind visible, and the shared bottom-bar padding
    // constants set the button's inset.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = Color.Transparent,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = IGIBottomActionBarHorizontalPadding,
                    top = IGIBottomActionBarTopPadding,
                    end = IGIBottomActionBarHorizontalPadding,
                    bottom = IGIBottomActionBarBottomPadding,
                ),
        ) {
            Button(
                onClick = onClaimTapped,
                modifier = Modifier.fillMaxWidth(),
                enabled = isLive,
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = IGIActionButtonBackground,
                    contentColor = IGIActionButtonContent,
                ),
            ) {
                Text(
                    text = stringResource(R.string.igi_item_detail_discount_claim_button),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
        }
    }
}

/**
 * Calls onCancel both from the cancel button and from onDismissRequest, so a swipe-down or a tap
 * on the scrim counts as a cancel.
 */
@Composable
internal fun DiscountConfirmationSheet(
    confirmation: IGIItemDetailViewModel.DiscountConfirmation,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
) {
    // With skipPartiallyExpanded the sheet opens straight to full height, with no half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(
        onDismissRequest = onCancel,
        sheetState = sheetState,
    ) {
        // Vertical scrolling keeps the buttons reachable when the message is long or the screen is
        // short.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 4.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(0.dp),
        ) {
            Text(
                text = stringResource(R.string.igi_item_detail_discount_confirm_title),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(modifier = Modifier.height(2.dp))
            // The string resource gets the display value as its first argument and the item title
            // as its second, so its placeholders must follow that order.
            Text(
                text = stringResource(
                    R.string.igi_item_detail_discount_confirm_message,
                    confirmation.discountItem.displayValue(),
                    confirmation.discountItem.title,
                ),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Both buttons are disabled while confirmation.isSubmitting is true, which blocks a
            // second confirm while one is in progress.
            Button(
                onClick = onConfirm,
                modifier = Modifier.fillMaxWidth(),
                enabled = !confirmation.isSubmitting,
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = IGIActionButtonBackground,
                    contentColor = IGIActionButtonContent,
                ),
            ) {
                // While submitting, a 20dp spinner in the onPrimary colour replaces the label.
                if (confirmation.isSubmitting) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp,
                        color = MaterialTheme.colorScheme.onPrimary,
                    )
                } else {
                    Text(
                        text = stringResource(R.string.igi_item_detail_discount_claim_button),
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
            }
            TextButton(
                onClick = onCancel,
                modifier = Modifier.fillMaxWidth(),
                enabled = !confirmation.isSubmitting,
            ) {
                Text(stringResource(R.string.igi_common_cancel))
            }
            Spacer(modifier = Modifier.height(4.dp))
        }
    }
}

// Percentage discounts show as "12.50% OFF", others as a USD amount.
private fun IGIDiscountItem.displayValue(): String {
    // A null discountValue is treated as 0.0, so the text reads "0.00% OFF" or a zero currency
    // amount instead of failing.
    val value = discountValue ?: 0.0
    // The type check ignores letter case, so "percentage" matches. Any other type, including null,
    // takes the currency branch. For example 12.5 with "Percentage" gives "12.50% OFF".
    // String.format uses the default locale, so some locales show "12,50% OFF".
    return if (discountType.equals("Percentage", ignoreCase = true)) {
        "%.2f%% OFF".format(value)
    } else {
        // The amount goes through the shared formatCurrency helper, and " OFF" is appended.
        formatCurrency(value) + " OFF"
    }
}

/**
 * Unlike the discount card, this card has a 16dp horizontal margin on the Surface itself and a
 * lighter 1dp shadow. Its order is status, optional conditions, a fixed management note, then the
 * optional view count.
 */
@Composable
internal fun GiftDetailSection(
    giftItem: IGIGiftItem,
    watchCount: Int? = null,
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Column(Modifier.padding(horizontal = 12.dp)) {
            DetailRow(
                title = stringResource(R.string.igi_item_detail_gift_status),
                value = giftStatusLabel(giftItem.status),
            )
            // The divider is drawn inside this block so that it appears only when a conditions row
            // follows it, which avoids two dividers in a row.
            giftItem.giftConditions
                ?.takeIf { it.isNotBlank() }
                ?.let { conditions ->
                    HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                    DetailRow(
                        title = stringResource(R.string.igi_item_detail_gift_conditions),
                        value = conditions,
                    )
                }
            // This divider always separates the last detail row from the note.
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            Text(
                text = stringResource(R.string.igi_item_detail_gift_manage_note),
                modifier = Modifier.padding(vertical = 10.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // As in the discount card, only a null watchCount hides the views row.
            watchCount?.let {
                IGIViewsRow(viewCount = it)
            }
        }
    }
}

/**
 * This must be a Composable because it calls stringResource. Matching ignores letter case: "open"
 * shows as available, "published" as not started and "closed" as closed. A null status or any
 * other value shows as unavailable.
 */
@Composable
private fun giftStatusLabel(status: String?): String {
    return when {
        status.equals("open", ignoreCase = true) ->
            stringResource(R.string.igi_item_detail_gift_status_available)
        status.equals("published", ignoreCase = true) ->
            stringResource(R.string.igi_item_detail_gift_status_not_started)
        status.equals("closed", ignoreCase = true) ->
            stringResource(R.string.igi_item_detail_gift_status_closed)
        else ->
            stringResource(R.string.igi_item_detail_gift_status_unavailable)
    }
}

/**
 * Puts the muted title at the start and the bold value at the end of one full-width row with 10dp
 * vertical padding.
 */
@Composable
private fun DetailRow(
    title: String,
    value: String,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        // The weighted spacer takes all the width the two texts leave over, which pushes the value
        // to the trailing edge.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = value,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
