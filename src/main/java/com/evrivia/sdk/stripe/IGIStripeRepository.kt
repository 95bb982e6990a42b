/*
 * Wraps the backend's Stripe and credit-balance endpoints in suspend functions that all follow the
 * same steps. Each one reads the api key from the shared context, runs the call inside runNetwork
 * so that IO failures become a network SDK error, and throws the error parser's exception for any
 * non-successful response. Only after that does it map the body to a domain model. Calls that
 * return a user share unwrapUser, which treats a missing user as a decoding error. The other calls
 * pass nullable body fields straight through, so a successful empty body gives null or empty
 * values instead of an error.
 */
package com.evrivia.sdk.stripe

import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.config.IGIContext
import com.evrivia.sdk.data.api.IGIApi
import com.evrivia.sdk.data.api.IGIApiErrorParser
import com.evrivia.sdk.data.dto.AddStripeCardRequestDto
import com.evrivia.sdk.data.dto.DefaultStripeCardRequestDto
import com.evrivia.sdk.data.dto.StripeEmbeddedOnboardingRequestDto
import com.evrivia.sdk.data.dto.StripeEphemeralKeyRequestDto
import com.evrivia.sdk.data.dto.StripeSellerOnboardingRequestDto
import com.evrivia.sdk.data.dto.StripeSetupIntentRequestDto
import com.evrivia.sdk.data.dto.UserEnvelopeDto
import com.evrivia.sdk.data.mapper.toDomain
import com.evrivia.sdk.data.model.IGIStripeEmbeddedOnboarding
import com.evrivia.sdk.data.model.IGIStripeEphemeralKey
import com.evrivia.sdk.data.model.IGIStripeSellerStatus
import com.evrivia.sdk.data.model.IGIStripeSetupIntent
import com.evrivia.sdk.data.model.IGIUser
import com.evrivia.sdk.data.model.IGIUserCreditBalance
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import retrofit2.Response
import java.io.IOException
import java.lang.reflect.ParameterizedType

/**
 * Stripe seller onboarding / status, SetupIntents, ephemeral keys,
 * embedded onboarding, and credit balance.
 *
 * All methods read the api key from [IGIContext] and throw [IGISdkError] on
 * failure. Network responses are unwrapped from their typed `{ user: ... }`
 * envelopes returning domain [IGIUser] where applicable.
 *
 * The ephemeral key is returned as a JSON string built by re-encoding the
 * known fields (`id`, `object`, `secret`, `stripe_customer_id`) through Moshi.
 */
class IGIStripeRepository internal constructor(
    private val api: IGIApi,
    private val context: IGIContext,
    private val errorParser: IGIApiErrorParser,
    private val moshi: Moshi,
) {

    // region Seller onboarding & status

    suspend fun getStripeSellerStatus(): IGIStripeSellerStatus {
        // The key is checked before any request is built, so an uninitialised SDK fails with
        // NotInitialized and sends nothing.
        val apiKey = requireApiKey()
        val response = runNetwork { api.getStripeSellerStatus(apiKey) }
        if (!response.isSuccessful) throw errorParser.parse(response)
        val user = response.body()?.user
        // A null stripeRequirements stays null. A map is cast without checking that its keys are
        // strings. Any other shape, such as a JSON list, becomes an empty map.
        @Suppress("UNCHECKED_CAST")
        val requirements = when (val raw = user?.stripeRequirements) {
            null -> null
            is Map<*, *> -> raw as Map<String, Any?>
            else -> emptyMap()
        }
        // A blank vendorStatus such as "" or "  " is reported as null, so callers see a single
        // absent state.
        return IGIStripeSellerStatus(
            vendorStatus = user?.vendorStatus?.takeIf { it.isNotBlank() },
            requirements = requirements,
        )
    }

    suspend fun stripeSellerOnboarding(
        firstName: String,
        lastName: String,
        streetAddress: String,
        city: String,
        state: String,
        postalCode: String,
        country: String,
        dateOfBirth: String,
        phoneNumber: String,
        ssnLast4: String,
        routingNumber: String,
        accountNumber: String,
    ): IGIUser {
        val apiKey = requireApiKey()
        // Every argument is copied into the request as given; no field is checked, trimmed or
        // formatted here.
        val request = StripeSellerOnboardingRequestDto(
            apiKey = apiKey,
            firstName = firstName,
            lastName = lastName,
            streetAddress = streetAddress,
            city = city,
            state = state,
            postalCode = postalCode,
            country = country,
            dateOfBirth = dateOfBirth,
            phoneNumber = phoneNumber,
            ssnLast4 = ssnLast4,
            routingNumber = routingNumber,
            accountNumber = accountNumber,
        )
        val response = runNetwork { api.stripeSellerOnboarding(request) }
        // unwrapUser throws both for an error status and for a success body without a user.
        return unwrapUser(response)
    }

    suspend fun stripeEmbeddedSellerOnboardingURL(returnUrl: String): IGIStripeEmbeddedOnboarding {
        val apiKey = requireApiKey()
        val response = runNetwork {
            api.stripeEmbeddedSellerOnboardingURL(
                StripeEmbeddedOnboardingRequestDto(apiKey = apiKey, returnUrl = returnUrl),
            )
        }
        if (!response.isSuccessful) throw errorParser.parse(response)
        // A missing body or json field gives an onboarding object with an empty map instead of an
        // error.
        return IGIStripeEmbeddedOnboarding(raw = response.body()?.json ?: emptyMap())
    }

    // endregion

    // region Cards

    suspend fun addStripeCard(stripeToken: String): IGIUser {
        val apiKey = requireApiKey()
        val response = runNetwork {
            api.addStripeCard(AddStripeCardRequestDto(apiKey = apiKey, stripeToken = stripeToken))
        }
        return unwrapUser(response)
    }

    suspend fun setDefaultStripeCard(stripeToken: String): SetDefaultCardResult {
        val apiKey = requireApiKey()
        val response = runNetwork {
            api.setDefaultStripeCard(
                DefaultStripeCardRequestDto(apiKey = apiKey, stripeToken = stripeToken),
            )
        }
        if (!response.isSuccessful) throw errorParser.parse(response)
        // The result depends only on the message text. A missing message becomes "", which maps to
        // Updated, while for example "Card Not Available" matches case-insensitively and maps to
        // NotInLocalDb.
        val message = response.body()?.message ?: ""
        return if (message.contains("not available", ignoreCase = true)) {
            SetDefaultCardResult.NotInLocalDb
        } else {
            SetDefaultCardResult.Updated
        }
    }

    // endregion

    // region Setup intent & ephemeral key

    suspend fun createStripeEphemeralKey(apiVersion: String): IGIStripeEphemeralKey {
        val apiKey = requireApiKey()
        val response = runNetwork {
            api.createStripeEphemeralKey(
                StripeEphemeralKeyRequestDto(apiKey = apiKey, apiVersion = apiVersion),
            )
        }
        if (!response.isSuccessful) throw errorParser.parse(response)
        // Unlike the other non-user calls, a missing body here is a decoding error, because the
        // key cannot be built without the fields.
        val dto = response.body()
            ?: throw IGISdkError.Decoding(IllegalStateException("Missing ephemeral key body"))
        // mapOf keeps insertion order, so the encoded JSON lists the fields as id, object, secret,
        // stripe_customer_id.
        val rawJson = moshi.adapter<Any>(Any::class.java).toJson(
            mapOf<String, Any?>(
                "id" to dto.id,
                "object" to dto.obj,
                "secret" to dto.secret,
                "stripe_customer_id" to dto.stripeCustomerId,
            ),
        )
        return IGIStripeEphemeralKey(
            key = rawJson,
            secret = dto.secret,
            stripeCustomerId = dto.stripeCustomerId,
        )
    }

    suspend fun createStripeSetupIntent(): IGIStripeSetupIntent {
        val apiKey = requireApiKey()
        // A successful response with no body yields a setup intent whose clientSecret and
        // customerId are both null.
        val response = runNetwork { api.createStripeSetupIntent(StripeSetupIntentRequestDto(apiKey = apiKey)) }
        if (!response.isSuccessful) throw errorParser.parse(response)
        val body = response.body()
        return IGIStripeSetupIntent(
            clientSecret = body?.clientSecret,
            customerId = body?.customerId,
        )
    }

    // endregion

    // region Credit balance

    suspend fun getUserCreditBalance(): IGIUserCreditBalance {
        val apiKey = requireApiKey()
        val response = runNetwork { api.getUserCreditBalance(apiKey) }
        if (!response.isSuccessful) throw errorParser.parse(response)
        // The balance is null when either the body or its creditBalance is absent.
        return IGIUserCreditBalance(balance = response.body()?.creditBalance)
    }

    // endregion

    private fun unwrapUser(response: Response<UserEnvelopeDto>): IGIUser {
        // The status is checked before the body is read, so an error response never reaches the
        // missing-user branch.
        if (!response.isSuccessful) throw errorParser.parse(response)
        return response.body()?.user?.toDomain()
            ?: throw IGISdkError.Decoding(IllegalStateException("Missing 'user' in response"))
    }

    /**
     * The key is read from the context on every call, so a key set after this repository was built
     * is still used.
     */
    private fun requireApiKey(): String {
        val key = context.apiKey.value
        if (key.isBlank()) throw IGISdkError.NotInitialized
        return key
    }

    /**
     * Because the function is inline, the block can call suspend api methods from the suspend
     * caller. Only IOException is converted; any other exception, including an IGISdkError thrown
     * inside the block, passes through unchanged.
     */
    private inline fun <T> runNetwork(block: () -> T): T = try {
        block()
    } catch (e: IOException) {
        throw IGISdkError.Network(e)
    }

    /**
     * Reflective `Map<String, Any?>` type for Moshi adapters.
     */
    @Suppress("unused")
    private val mapAdapterType: ParameterizedType =
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
}
