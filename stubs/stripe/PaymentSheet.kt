// Stand-in for Stripe's Android SDK (billing can't be had here): the billing-detail types that
// IGIStripeCustomerSheet builds its configuration from, as plain values.
package com.stripe.android.paymentsheet

class PaymentSheet private constructor() {

    /**
     * Unlike Stripe's class, every argument here is required and has no default. The two enums
     * also lack the Automatic mode that Stripe offers and uses as their default.
     */
    data class BillingDetailsCollectionConfiguration(
        val name: CollectionMode,
        val email: CollectionMode,
        val phone: CollectionMode,
        val address: AddressCollectionMode,
        val attachDefaultsToPaymentMethod: Boolean,
    ) {
        enum class CollectionMode { Always, Never }

        enum class AddressCollectionMode { Full }
    }

    data class Address(
        val line1: String?,
        val line2: String?,
        val city: String?,
        val state: String?,
        val postalCode: String?,
        val country: String?,
    ) {
        class Builder {
            private var line1: String? = null
            private var line2: String? = null
            private var city: String? = null
            private var state: String? = null
            private var postalCode: String? = null
            private var country: String? = null

            fun line1(value: String?) = apply { line1 = value }
            fun line2(value: String?) = apply { line2 = value }
            fun city(value: String?) = apply { city = value }
            fun state(value: String?) = apply { state = value }
            fun postalCode(value: String?) = apply { postalCode = value }
            fun country(value: String?) = apply { country = value }
            fun build() = Address(line1, line2, city, state, postalCode, country)
        }
    }

    data class BillingDetails(
        val address: Address?,
        val email: String?,
        val name: String?,
        val phone: String?,
    )
}
