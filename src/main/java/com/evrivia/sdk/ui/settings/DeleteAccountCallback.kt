package com.evrivia.sdk.ui.settings

/**
 * Only reports the tap to the view model and deletes nothing itself.
 */
internal class DeleteAccountCallback(
    private val viewModel: SettingsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onDeleteAccountTapped()
    }
}
