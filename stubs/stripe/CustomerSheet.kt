// Stand-in for Stripe's customer sheet (billing can't be had here): only the members this SDK
// calls. Presenting it asks the adapter's providers for the customer's ephemeral key and a setup
// intent, as the real sheet does before it shows; it has no payment UI, so it then answers
// unpaid: no payment method is selected.
package com.stripe.android.customersheet

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.stripe.android.paymentsheet.PaymentSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CustomerEphemeralKey private constructor(val customerId: String, val ephemeralKeySecret: String) {
    companion object {
        fun create(customerId: String, ephemeralKeySecret: String) =
            CustomerEphemeralKey(customerId, ephemeralKeySecret)
    }
}

interface CustomerEphemeralKeyProvider {
    suspend fun provideCustomerEphemeralKey(): CustomerAdapter.Result<CustomerEphemeralKey>
}

interface SetupIntentClientSecretProvider {
    suspend fun provideSetupIntentClientSecret(customerId: String?): CustomerAdapter.Result<String>
}

class CustomerAdapter private constructor(
    internal val customerEphemeralKeyProvider: CustomerEphemeralKeyProvider,
    internal val setupIntentClientSecretProvider: SetupIntentClientSecretProvider,
) {
    sealed class Result<out T> {
        class Success<T>(val value: T) : Result<T>()
        class Failure(val cause: Throwable, val displayMessage: String) : Result<Nothing>()

        companion object {
            fun <T> success(value: T): Result<T> = Success(value)
            fun failure(cause: Throwable, displayMessage: String): Result<Nothing> = Failure(cause, displayMessage)
        }
    }

    companion object {
        /**
         * The context argument is ignored in this stub, unlike Stripe's factory, which uses it to
         * build an adapter that calls Stripe's API for the customer's saved payment methods.
         */
        fun create(
            context: Context,
            customerEphemeralKeyProvider: CustomerEphemeralKeyProvider,
            setupIntentClientSecretProvider: SetupIntentClientSecretProvider,
        ) = CustomerAdapter(customerEphemeralKeyProvider, setupIntentClientSecretProvider)
    }
}

class PaymentOption(val label: String)

sealed class PaymentOptionSelection {
    abstract val paymentOption: PaymentOption

    class PaymentMethod(
        val paymentMethod: com.stripe.android.customersheet.PaymentMethod,
        override val paymentOption: PaymentOption,
    ) : PaymentOptionSelection()
}

class PaymentMethod(val id: String)

sealed class CustomerSheetResult {
    class Selected(val selection: PaymentOptionSelection?) : CustomerSheetResult()
    class Canceled(val selection: PaymentOptionSelection?) : CustomerSheetResult()
    class Failed(val exception: Throwable) : CustomerSheetResult()
}

fun interface CustomerSheetResultCallback {
    fun onCustomerSheetResult(result: CustomerSheetResult)
}

class CustomerSheet internal constructor(
    private val adapter: CustomerAdapter,
    private val callback: CustomerSheetResultCallback,
    private val scope: CoroutineScope,
) {
    private var configuration: Configuration? = null

    /**
     * Nothing in this stub ever reads the stored configuration. Stripe's sheet uses it to render
     * its screen, including the merchant name, header text, Google Pay option and billing details.
     */
    fun configure(configuration: Configuration) {
        this.configuration = configuration
    }

    fun present() {
        scope.launch { callback.onCustomerSheetResult(retrievePaymentOptionSelection()) }
    }

    /** A provider's failure is the sheet's failure; otherwise nothing is selected. */
    suspend fun retrievePaymentOptionSelection(): CustomerSheetResult {
        val key = adapter.customerEphemeralKeyProvider.provideCustomerEphemeralKey()
        if (key is CustomerAdapter.Result.Failure) return CustomerSheetResult.Failed(key.cause)
        val customerId = (key as CustomerAdapter.Result.Success).value.customerId
        val intent = adapter.setupIntentClientSecretProvider.provideSetupIntentClientSecret(customerId)
        if (intent is CustomerAdapter.Result.Failure) return CustomerSheetResult.Failed(intent.cause)
        return CustomerSheetResult.Canceled(selection = null)
    }

    class Configuration private constructor(val merchantDisplayName: String) {
        var headerTextForSelectionScreen: String? = null
            private set
        var billingDetailsCollectionConfiguration: PaymentSheet.BillingDetailsCollectionConfiguration? = null
            private set
        var googlePayEnabled: Boolean = false
            private set
        var defaultBillingDetails: PaymentSheet.BillingDetails? = null
            private set

        class Builder internal constructor(private val configuration: Configuration) {
            fun headerTextForSelectionScreen(text: String) = apply { configuration.headerTextForSelectionScreen = text }
            fun billingDetailsCollectionConfiguration(value: PaymentSheet.BillingDetailsCollectionConfiguration) =
                apply { configuration.billingDetailsCollectionConfiguration = value }
            fun googlePayEnabled(enabled: Boolean) = apply { configuration.googlePayEnabled = enabled }
            fun defaultBillingDetails(details: PaymentSheet.BillingDetails) =
                apply { configuration.defaultBillingDetails = details }
            fun build() = configuration
        }

        companion object {
            fun builder(merchantDisplayName: String) = Builder(Configuration(merchantDisplayName))
        }
    }
}

@Composable
fun rememberCustomerSheet(
    customerAdapter: CustomerAdapter,
    callback: CustomerSheetResultCallback,
): CustomerSheet {
    val scope = rememberCoroutineScope()
    return remember(customerAdapter, callback) { CustomerSheet(customerAdapter, callback, scope) }
}
