/*
 * Builds the activity's Compose tree as lambdas stored once in this object. A MaterialTheme using
 * colorSchemeFromHostTheme wraps a full-size Surface in the background color, which hosts
 * IGIMainNavigation. Only themeLambda is public and passed to setContent.
 */
package com.evrivia.sdk.ui.mainTabs

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.evrivia.sdk.ui.theme.colorSchemeFromHostTheme

@Suppress("Unused")
object IGIMainActivityContent {
    private val navigationLambda: @Composable () -> Unit = @Composable {
        IGIMainNavigation()
    }

    /**
     * Runs inside the theme, so MaterialTheme.colorScheme here is the host-derived scheme.
     */
    private val surfaceLambda: @Composable () -> Unit = @Composable {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            navigationLambda()
        }
    }

    val themeLambda: @Composable () -> Unit = @Composable {
        MaterialTheme(colorScheme = colorSchemeFromHostTheme(), content = surfaceLambda)
    }
}
