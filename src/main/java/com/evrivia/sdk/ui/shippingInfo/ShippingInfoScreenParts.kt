/*
 * Small composables resolve string resources into the shipping screen's title, back icon and
 * button labels, and a preview lays out the form fields with fixed sample values. Each label reads
 * its text through stringResource, so it has to be called during composition. The preview form
 * passes no-op change callbacks, so typed input is dropped and every field keeps its sample value.
 * ShippingInfoFormPreview wraps that form in a Surface for the design-time renderer.
 */
package com.evrivia.sdk.ui.shippingInfo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.evrivia.sdk.R

@Composable
fun ShippingInfoTitle() {
    Text(text = stringResource(id = R.string.igi_shipping_title))
}

@Composable
fun ShippingInfoBackIcon() {
    // The AutoMirrored arrow flips in right-to-left layouts, and the content description is what
    // screen readers announce for the icon.
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(id = R.string.igi_shipping_back)
    )
}

@Composable
fun ShippingInfoSubmitText() {
    // The explicit SemiBold weight takes precedence over the weight in the titleSmall style.
    Text(
        stringResource(id = R.string.igi_shipping_confirmation_submit),
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleSmall,
    )
}

@Composable
fun ShippingInfoCancelText() {
    // Setting onSurface explicitly stops the label from taking on the content color of whatever
    // container holds it.
    Text(
        stringResource(id = R.string.igi_shipping_cancel),
        color = MaterialTheme.colorScheme.onSurface,
        fontWeight = FontWeight.Medium
    )
}

@Composable
fun ShippingInfoOkText() {
    Text(text = stringResource(id = R.string.igi_shipping_ok))
}

/**
 * Renders only the form cells with fixed sample values, without the view model
 * (which needs the SDK), so the preview can run.
 */
@Composable
internal fun ShippingInfoFormContent() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Each field gets an empty onValueChange, so edits in the preview never change the shown
        // value.
        FormField(
            label = "Full Name *",
            value = "Jane Doe",
            onValueChange = {},
            isEditable = true
        )
        FormField(
            label = "Address Line 1 *",
            value = "123 Main St",
            onValueChange = {},
            isEditable = true
        )
        FormField(
            label = "Address Line 2 (Apt, Suite, etc)",
            value = "",
            onValueChange = {},
            isEditable = true
        )
        // Both cells in this row use weight(1f), so Zip Code and City split the width equally
        // after the 12dp gap.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            FormField(
                label = "Zip Code *",
                value = "62701",
                onValueChange = {},
                isEditable = true,
                modifier = Modifier.weight(1f)
            )
            FormField(
                label = "City *",
                value = "Springfield",
                onValueChange = {},
                isEditable = true,
                modifier = Modifier.weight(1f)
            )
        }
        FormField(
            label = "State *",
            value = "IL",
            onValueChange = {},
            isEditable = true
        )
        CountryField(
            value = "US",
            onValueChange = {},
            isEditable = true
        )
        PhoneField(
            value = "555 123 4567",
            onValueChange = {},
            isEditable = true,
            selectedCountryCode = "US"
        )
        // The button is passed isEditable false, unlike the fields, with an empty trailing lambda,
        // so nothing runs.
        SubmitButton(isEditable = false) {}
        // The column's 16dp spacing is applied on both sides of this spacer, so the button and the
        // note end up 16 + 8 + 16 = 40dp apart.
        Spacer(Modifier.height(8.dp))
        Text(
            text = "(Preview renders form cells directly; the full screen needs the SDK.)",
            style = MaterialTheme.typography.bodySmall
        )
    }
}

@Preview(showBackground = true)
@Composable
fun ShippingInfoFormPreview() {
    // Surface supplies a theme background and content color, so the text stays readable in the
    // preview.
    Surface {
        ShippingInfoFormContent()
    }
}
