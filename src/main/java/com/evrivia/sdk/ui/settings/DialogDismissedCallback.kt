package com.evrivia.sdk.ui.settings

/**
 * Forwards dialog dismissal to the view model and holds no state.
 */
internal class DialogDismissedCallback(
    private val viewModel: SettingsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onDialogDismissed()
    }
}
