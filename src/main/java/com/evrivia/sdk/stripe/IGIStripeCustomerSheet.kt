/*
 * Wraps a Stripe CustomerSheet for Compose so a user can pick or add a saved payment method, with
 * the SDK supplying ephemeral keys and setup intents and registering cards.
 * rememberIGIStripeCustomerSheet builds the customer adapter, the sheet and its configuration,
 * then the IGIStripeCustomerSheet wrapper. Sheet results travel from the library callback through
 * a shared one-slot reference into handleResult, which reports a label, payment-method id or error
 * to the caller's onResult. The configuration is rebuilt from the current user whenever that user
 * changes, prefilling billing details from the shipping address.
 */
package com.evrivia.sdk.stripe

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.evrivia.sdk.IGISdk
import com.evrivia.sdk.data.model.IGIUser
import com.stripe.android.customersheet.CustomerAdapter
import com.stripe.android.customersheet.CustomerEphemeralKey
import com.stripe.android.customersheet.CustomerEphemeralKeyProvider
import com.stripe.android.customersheet.CustomerSheet
import com.stripe.android.customersheet.CustomerSheetResult
import com.stripe.android.customersheet.CustomerSheetResultCallback
import com.stripe.android.customersheet.PaymentOptionSelection
import com.stripe.android.customersheet.SetupIntentClientSecretProvider
import com.stripe.android.customersheet.rememberCustomerSheet
import com.stripe.android.paymentsheet.PaymentSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Result-handling and state-query helpers for a [CustomerSheet] instance. */
class IGIStripeCustomerSheet internal constructor(
    private val sheet: CustomerSheet,
    private val sdk: IGISdk,
    private val scope: CoroutineScope
) {
    /**
     * Opens the sheet; its outcome is not returned here but arrives later through the result
     * callback and handleResult.
     */
    fun present() = sheet.present()

    /** The label of the currently selected payment option, or null if none. */
    suspend fun retrieveCurrentLabel(): String? =
        retrieveCurrentSelection()?.label

    /**
     * The Stripe paymentMethod.id of the current selection, or null
     * if there is no PaymentMethod-backed selection.
     */
    suspend fun retrieveCurrentPaymentMethodId(): String? =
        retrieveCurrentSelection()?.paymentMethodId

    /**
     * Selected and Canceled both carry a possibly null current selection, so either yields it; a
     * Failed lookup is reported as null, the same as having no selection.
     */
    private suspend fun retrieveCurrentSelection(): Selection? {
        return when (val result = sheet.retrievePaymentOptionSelection()) {
            is CustomerSheetResult.Selected ->
                result.selection?.toSelection()
            is CustomerSheetResult.Canceled ->
                result.selection?.toSelection()
            is CustomerSheetResult.Failed -> null
        }
    }

    /**
     * Only the PaymentMethod variant has a payment method id; any other selection type keeps its
     * label and gets a null id.
     */
    private fun PaymentOptionSelection.toSelection(): Selection {
        val label = paymentOption.label
        val paymentMethodId = (this as? PaymentOptionSelection.PaymentMethod)
            ?.paymentMethod?.id
        return Selection(label, paymentMethodId)
    }

    /**
     * Internal pairing for the two public queries; either field may be null independently.
     */
    data class Selection(val label: String?, val paymentMethodId: String?)

    internal fun handleResult(
        result: CustomerSheetResult,
        onResult: (label: String?, paymentMethodId: String?, error: Throwable?) -> Unit
    ) {
        /**
         * Only a newly selected PaymentMethod is registered with the SDK; Canceled reports the
         * selection still in place without registering it, and Failed passes the sheet's exception
         * through.
         */
        when (result) {
            is CustomerSheetResult.Selected -> {
                val selection = result.selection
                if (selection is PaymentOptionSelection.PaymentMethod) {
                    val paymentMethodId = selection.paymentMethod.id
                    // Registration suspends, so it runs on the composition scope and onResult
                    // fires afterwards; if addStripeCard throws, the caller gets only the error,
                    // with label and id null.
                    scope.launch {
                        runCatching { sdk.addStripeCard(paymentMethodId) }
                            .onSuccess { onResult(selection.paymentOption.label, paymentMethodId, null) }
                            .onFailure { onResult(null, null, it) }
                    }
                } else {
                    // Reached for non-card selections or a null selection, so the id is always
                    // null here.
                    onResult(selection?.paymentOption?.label, null, null)
                }
            }
            is CustomerSheetResult.Canceled -> {
                onResult(
                    result.selection?.paymentOption?.label,
                    (result.selection as? PaymentOptionSelection.PaymentMethod)?.paymentMethod?.id,
                    null
                )
            }
            is CustomerSheetResult.Failed -> onResult(null, null, result.exception)
        }
    }
}

@Composable
fun rememberIGIStripeCustomerSheet(
    sdk: IGISdk,
    onResult: (label: String?, paymentMethodId: String?, error: Throwable?) -> Unit
): IGIStripeCustomerSheet {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Rebuilt only when sdk changes, so both providers keep calling the same SDK instance across
    // recompositions.
    val customerAdapter = remember(sdk) {
        CustomerAdapter.create(
            context = context.applicationContext,
            customerEphemeralKeyProvider = object : CustomerEphemeralKeyProvider {
                override suspend fun provideCustomerEphemeralKey(): CustomerAdapter.Result<CustomerEphemeralKey> {
                    // Both a thrown error and a blank customer id or secret end as a failure
                    // result carrying the same user-facing message, so the sheet never receives an
                    // empty key.
                    return runCatching {
                        val key = sdk.createStripeEphemeralKey(STRIPE_API_VERSION)
                        val ephemeralCustomerId = key.stripeCustomerId
                        val ephemeralSecret = key.secret
                        if (ephemeralCustomerId.isNullOrBlank() || ephemeralSecret.isNullOrBlank()) {
                            CustomerAdapter.Result.failure(
                                IllegalStateException("Missing stripe_customer_id or secret"),
                                STRIPE_RETRIEVE_FAILURE
                            )
                        } else {
                            CustomerAdapter.Result.success(
                                CustomerEphemeralKey.create(
                                    customerId = ephemeralCustomerId,
                                    ephemeralKeySecret = ephemeralSecret
                                )
                            )
                        }
                    }.getOrElse { error ->
                        CustomerAdapter.Result.failure(error, STRIPE_RETRIEVE_FAILURE)
                    }
                }
            },
            setupIntentClientSecretProvider = object : SetupIntentClientSecretProvider {
                override suspend fun provideSetupIntentClientSecret(
                    customerId: String?
                ): CustomerAdapter.Result<String> {
                    // Same pattern as the key provider: exceptions and a blank client secret both
                    // become a failure result.
                    return runCatching {
                        val setupIntent = sdk.createStripeSetupIntent()
                        val secret = setupIntent.clientSecret
                        if (secret.isNullOrBlank()) {
                            CustomerAdapter.Result.failure(
                                IllegalStateException("Missing client_secret"),
                                STRIPE_RETRIEVE_FAILURE
                            )
                        } else {
                            CustomerAdapter.Result.success(secret)
                        }
                    }.getOrElse { error ->
                        CustomerAdapter.Result.failure(error, STRIPE_RETRIEVE_FAILURE)
                    }
                }
            },
        )
    }

    // Lets the result callback reach the wrapper, which is created after the sheet.
    val wrapperRef = remember { arrayOfNulls<IGIStripeCustomerSheet>(1) }
    // Remembered without keys, so it resolves the wrapper through wrapperRef at call time; a
    // result arriving while the slot is null is dropped.
    val resultCallback = remember {
        CustomerSheetResultCallback { result ->
            wrapperRef[0]?.handleResult(result, onResult)
        }
    }
    val customerSheet = rememberCustomerSheet(
        customerAdapter = customerAdapter,
        callback = resultCallback
    )

    val currentUser by sdk.currentUser.collectAsStateWithLifecycle()

    // Reconfigures the sheet each time the sheet or the current user changes, so prefilled billing
    // details follow sign-in and profile updates.
    LaunchedEffect(customerSheet, currentUser) {
        customerSheet.configure(buildConfiguration(currentUser))
    }

    // Recreated if the sheet, SDK or scope changes; the DisposableEffect below then points the
    // callback at the new instance.
    val wrapper = remember(customerSheet, sdk, scope) {
        IGIStripeCustomerSheet(
            sheet = customerSheet,
            sdk = sdk,
            scope = scope
        )
    }

    // Publishes the wrapper to the callback while it is in the composition and clears the slot on
    // disposal, so a stale wrapper is not invoked.
    DisposableEffect(wrapper) {
        wrapperRef[0] = wrapper
        onDispose { wrapperRef[0] = null }
    }

    return wrapper
}

private const val STRIPE_API_VERSION = "2024-06-20"
/**
 * Shown as the failure message by both providers.
 */
private const val STRIPE_RETRIEVE_FAILURE =
    "We couldn't retrieve your information, please try again."
private const val MERCHANT_DISPLAY_NAME = "Sample Store"
private const val HEADER_TEXT = "Add or select your payment method"

private fun buildConfiguration(user: IGIUser?): CustomerSheet.Configuration {
    // Name and a full address are always collected and email and phone never;
    // attachDefaultsToPaymentMethod sends the prefilled details with a new payment method.
    val billingConfig = PaymentSheet.BillingDetailsCollectionConfiguration(
        name = PaymentSheet.BillingDetailsCollectionConfiguration.CollectionMode.Always,
        email = PaymentSheet.BillingDetailsCollectionConfiguration.CollectionMode.Never,
        phone = PaymentSheet.BillingDetailsCollectionConfiguration.CollectionMode.Never,
        address = PaymentSheet.BillingDetailsCollectionConfiguration.AddressCollectionMode.Full,
        attachDefaultsToPaymentMethod = true
    )

    val builder = CustomerSheet.Configuration.builder(MERCHANT_DISPLAY_NAME)
        .headerTextForSelectionScreen(HEADER_TEXT)
        .billingDetailsCollectionConfiguration(billingConfig)
        .googlePayEnabled(false)

    val shipping = user?.shippingAddress
    // Defaults are set only when there is both a user and a shipping address; otherwise the sheet
    // opens with no prefilled billing details.
    if (user != null && shipping != null) {
        // Blank names become null: firstName "Ana" with lastName null gives "Ana", while both null
        // joins to "" and yields null.
        val fullName = listOfNotNull(user.firstName, user.lastName)
            .joinToString(" ")
            .trim()
            .ifBlank { null }

        // Only a two-character value is kept: "CA" stays "CA", while "USA" or a null country falls
        // back to "US".
        val country = shipping.country?.takeIf { it.length == 2 } ?: "US"

        val stripeAddress = PaymentSheet.Address.Builder()
            .line1(shipping.line1)
            .line2(shipping.line2)
            .city(shipping.city)
            .state(shipping.state)
            .postalCode(shipping.zip)
            .country(country)
            .build()

        builder.defaultBillingDetails(
            PaymentSheet.BillingDetails(
                address = stripeAddress,
                email = null,
                name = fullName,
                phone = null
            )
        )
    }

    return builder.build()
}
