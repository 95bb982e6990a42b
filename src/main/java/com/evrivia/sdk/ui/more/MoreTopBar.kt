/*
 * Holds two composable lambdas as fields: one shows the localized title, and the other passes that
 * lambda to a Material 3 top app bar.
 */
package com.evrivia.sdk.ui.more

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evrivia.sdk.R

object MoreTopBar {
    internal val titleLambda: @Composable () -> Unit =
        @Composable {
            Text(text = stringResource(R.string.igi_more_title))
        }

    internal val appBarLambda: @Composable () -> Unit =
        @Composable {
            TopAppBar(
                title = titleLambda,
                colors =
                    TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        titleContentColor = MaterialTheme.colorScheme.onPrimary
                    )
            )
        }
}
