package com.evrivia.sdk.ui.shippingInfo
import androidx.compose.runtime.Composable
// SHELL PLACEHOLDER
@Composable fun ShippingInfoScreen(onBack: () -> Unit, onSave: () -> Unit) {}
