/*
 * Wraps the shipping-related API calls and turns their Retrofit responses into domain models or
 * IGISdkError failures. Each public method first reads a key from the shared IGIContext, then
 * sends the request through runNetwork, which turns I/O failures into network errors. A
 * non-successful response is handed to errorParser, and a successful body is mapped to a domain
 * type.
 */
package com.evrivia.sdk.shipping

import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.config.IGIContext
import com.evrivia.sdk.data.api.IGIApi
import com.evrivia.sdk.data.api.IGIApiErrorParser
import com.evrivia.sdk.data.dto.UpdateShippingAddressRequestDto
import com.evrivia.sdk.data.dto.UserEnvelopeDto
import com.evrivia.sdk.data.mapper.toDomain
import com.evrivia.sdk.data.model.IGIAddress
import com.evrivia.sdk.data.model.IGIAddressSuggestion
import com.evrivia.sdk.data.model.IGICityAndState
import com.evrivia.sdk.data.model.IGIUser

import java.io.IOException

import retrofit2.Response

internal class IGIShippingRepository(private val api: IGIApi, private val context: IGIContext, private val errorParser: IGIApiErrorParser) {

    /**
     * Updates the user's shipping address.
     *
     * @throws IGISdkError
     * */
    suspend fun updateUserShippingAddress(address: IGIAddress): IGIUser {
        // The key is checked before any request is built, so a blank key fails with NotInitialized
        // and nothing is sent.
        val apiKey = requireApiKey()
        val resp = runNetwork {
            api.updateUserShippingAddress(
                UpdateShippingAddressRequestDto(
                    apiKey = apiKey,
                    name = "shipping",
                    address1 = address.line1,
                    address2 = address.line2,
                    zip = address.zip,
                    city = address.city,
                    state = address.state,
                    country = address.country,
                )
            )
        }
        // This throws on an HTTP failure or when the body has no user.
        return unwrapUser(resp)
    }

    /**
     * Resolves a city and state from a postal code.
     *
     * @throws IGISdkError
     * */
    suspend fun getCityAndState(postalCode: String): IGICityAndState {
        val apiKey = requireApiKey()
        val resp = runNetwork { api.getCityAndState(apiKey = apiKey, postalCode = postalCode) }
        if (!resp.isSuccessful) throw errorParser.parse(resp)
        val body = resp.body()
        // A successful response with a null body yields a city and state that are both null rather
        // than an error.
        return IGICityAndState(city = body?.city, state = body?.state)
    }

    /**
     * Searches HERE for street-address suggestions matching a query string.
     * Returns a (possibly empty) list of [IGIAddressSuggestion]s.
     *
     * @throws IGISdkError.NotInitialized if no HERE API key was configured.
     * @throws IGISdkError
     */
    suspend fun getAddressSuggestions(text: String): List<IGIAddressSuggestion> {
        // This uses the separate HERE key, not the SDK apiKey, so requireApiKey is not involved
        // here.
        val hereKey = context.hereApiKey.value
        if (hereKey.isBlank()) throw IGISdkError.NotInitialized
        val resp = runNetwork {
            api.getAddressSuggestions(
                url = IGIContext.standInUrl()?.let { "$it/v1/geocode" }
                    ?: "https://geocode.search.hereapi.com/v1/geocode",
                hereApiKey = hereKey,
                query = text,
            )
        }
        if (!resp.isSuccessful) throw errorParser.parse(resp)
        // A null body or null items produce an empty list.
        return resp.body()?.items.orEmpty().map { it.toDomain() }
    }

    private fun unwrapUser(resp: Response<UserEnvelopeDto>): IGIUser {
        if (!resp.isSuccessful) throw errorParser.parse(resp)
        val user = resp.body()?.user
            ?: throw IGISdkError.Decoding(IllegalStateException("Missing 'user' in response"))
        return user.toDomain()
    }

    private fun requireApiKey(): String {
        val key = context.apiKey.value
        if (key.isBlank()) throw IGISdkError.NotInitialized
        return key
    }

    /**
     * Because it is inline, the lambda can call suspend API methods. Only IOException is wrapped;
     * any other exception passes through unchanged.
     */
    private inline fun <T> runNetwork(block: () -> T): T =
        try { block() } catch (e: IOException) { throw IGISdkError.Network(e) }
}
