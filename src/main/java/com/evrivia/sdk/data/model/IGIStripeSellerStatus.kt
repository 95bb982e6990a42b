/*
 * Seller status with completion derived from status and requirements.
 */
package com.evrivia.sdk.data.model

data class IGIStripeSellerStatus(
    val vendorStatus: String?,
    val requirements: Map<String, Any?>?,
) {
    val hasRequirements: Boolean get() = requirements != null
    /**
     * Needs status "approved" in any case and null requirements; an empty map still blocks
     * completion.
     */
    val onboardingComplete: Boolean get() = vendorStatus.equals("approved", ignoreCase = true) && !hasRequirements
}
