package com.evrivia.sdk.ui.settings

/**
 * Passes each toggle value to the view model unchanged.
 */
internal class PrivacyToggleCallback(
    private val viewModel: SettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.onPrivacyToggleChanged(enabled)
    }
}
