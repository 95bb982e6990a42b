package com.evrivia.sdk.ui.settings

import androidx.compose.runtime.DisposableEffectResult

/**
 * Removes the observer when the effect leaves composition or restarts, so owners never accumulate
 * stale observers.
 */
internal class LifecycleObserverDisposable(
    private val lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    private val observer: androidx.lifecycle.LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
