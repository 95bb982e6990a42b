/*
 * Fetches a seller onboarding URL from the view model and writes the outcome into Compose state,
 * clearing the fetching flag on success or failure.
 */
package com.evrivia.sdk.ui.settings

import androidx.compose.runtime.MutableState

internal suspend fun startSellerOnboarding(
    viewModel: SettingsViewModel,
    sellerOnboardingFetching: MutableState<Boolean>,
    sellerOnboardingUrl: MutableState<String?>,
    sellerOnboardingError: MutableState<String?>
) {
    when (val result = viewModel.fetchSellerOnboardingUrl()) {
        is SettingsViewModel.SellerOnboardingResult.Success -> {
            sellerOnboardingFetching.value = false
            sellerOnboardingUrl.value = result.url
        }
        is SettingsViewModel.SellerOnboardingResult.Failure -> {
            sellerOnboardingFetching.value = false
            // A blank message, including one of only spaces, is replaced by the fallback text.
            sellerOnboardingError.value = result.message.ifBlank {
                "Unable to start seller onboarding. Please try again."
            }
        }
    }
}
