/*
 * Composable and plain accessors that hand out the process-wide IGISdk and IGIPusherClient held by
 * IGISdkContainer.
 */
package com.evrivia.sdk.di

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.internal.IGISdkContainer
import com.evrivia.sdk.realtime.IGIPusherClient

fun getIGISdk(context: Context): IGISdk =
    IGISdkContainer.get(context.applicationContext).sdk

@Composable
fun rememberIGISdk(): IGISdk {
    val context = LocalContext.current
    // Keying remember on context recomputes only when the local context changes, and it still
    // returns the same singleton.
    return remember(context) { getIGISdk(context) }
}

@Composable
fun rememberIGIPusherClient(): IGIPusherClient {
    val context = LocalContext.current
    return remember(context) {
        IGISdkContainer.get(context.applicationContext).pusherClient
    }
}
