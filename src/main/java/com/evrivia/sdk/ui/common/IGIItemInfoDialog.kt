/*
 * Models three kinds of item info popups and shows whichever is set as one Material 3 alert. The
 * host picks a title and body for each variant, then passes both to a single AlertDialog. The
 * dialog stays up while a non-null value is passed, so onDismiss must clear the caller's state.
 */
package com.evrivia.sdk.ui.common

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.evrivia.sdk.R

/**
 * Because the interface is sealed, the when below needs no else, and a new variant won't compile
 * until it is handled there.
 */
sealed interface IGIItemInfoDialog {
    data class OfferType(val info: IGIOfferTypeInfo): IGIItemInfoDialog
    data class Alert(val title: String, val message: String): IGIItemInfoDialog
    data class Photo(val title: String, val url: String): IGIItemInfoDialog
}

/**
 * Shows [dialog] as a plain alert, or nothing when it is null. Every variant closes through
 * [onDismiss]; a photo is shown zoomable under its title.
 */
@Composable
fun IGIItemInfoDialogHost(
    dialog: IGIItemInfoDialog?,
    onDismiss: () -> Unit,
) {
    if (dialog == null) return
    // Each branch sets both vals exactly once, and the compiler checks this.
    val title: String
    val body: @Composable () -> Unit
    when (dialog) {
        is IGIItemInfoDialog.OfferType -> {
            title = dialog.info.title
            body = { Text(dialog.info.message) }
        }
        is IGIItemInfoDialog.Alert -> {
            title = dialog.title
            body = { Text(dialog.message) }
        }
        is IGIItemInfoDialog.Photo -> {
            title = dialog.title
            body = {
                IGIZoomableImage(
                    url = dialog.url,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f),
                )
            }
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.igi_common_ok)) }
        },
        title = { Text(title) },
        text = body,
    )
}
