/*
 * Sends buy, discount-claim, utility-claim and watch-count requests to the API for an event item.
 * Every method follows the same path: read the API key from the context, run the API call inside
 * runNetwork, then turn a non-successful response into an exception built by the error parser.
 * Only buyItem and updateWatchCount return data from the response body.
 */
package com.evrivia.sdk.purchase

import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.config.IGIContext
import com.evrivia.sdk.data.api.IGIApi
import com.evrivia.sdk.data.api.IGIApiErrorParser
import com.evrivia.sdk.data.dto.BuyItemRequestDto
import com.evrivia.sdk.data.dto.ClaimDiscountRequestDto
import com.evrivia.sdk.data.dto.ClaimUtilityRequestDto
import com.evrivia.sdk.data.dto.UpdateWatchCountRequestDto

import java.io.IOException

class IGIPurchaseRepository internal constructor(
    private val api: IGIApi,
    private val context: IGIContext,
    private val errorParser: IGIApiErrorParser,
) {
    suspend fun buyItem(
        eventItemId: String,
        sizeOption: String?,
        pickupFromVenue: Boolean,
    ): String? {
        val key = requireApiKey()
        val response =
            runNetwork {
                // A blank or null size option is sent as null, and the pickup flag is sent as the
                // string "true" or "false".
                api.buyItem(
                    eventItemId,
                    BuyItemRequestDto(key, eventItemId, pickupFromVenue.toParam(), sizeOption?.takeIf { it.isNotBlank() }),
                )
            }
        if (!response.isSuccessful) throw errorParser.parse(response)
        // Prefers the nested payment request id, converted with toString, and falls back to the
        // top-level request id. The result is null when neither is present.
        return response.body()?.payment?.requestId?.toString() ?: response.body()?.requestId
    }

    suspend fun claimDiscount(eventItemId: String) {
        val key = requireApiKey()
        val response =
            runNetwork {
                api.claimDiscount(
                    ClaimDiscountRequestDto(key, eventItemId),
                )
            }
        if (!response.isSuccessful) throw errorParser.parse(response)
    }

    suspend fun claimUtility(
        eventItemId: String,
        skuId: String,
    ) {
        val key = requireApiKey()
        val response =
            runNetwork {
                api.claimUtility(
                    ClaimUtilityRequestDto(key, eventItemId, skuId),
                )
            }
        if (!response.isSuccessful) throw errorParser.parse(response)
    }

    suspend fun updateWatchCount(eventItemId: String): Int? {
        val key = requireApiKey()
        val response =
            runNetwork {
                api.updateWatchCount(
                    UpdateWatchCountRequestDto(key, eventItemId),
                )
            }
        if (!response.isSuccessful) throw errorParser.parse(response)
        // Returns null when the body or its watch count is missing.
        return response.body()?.watchCount
    }

    private fun requireApiKey(): String {
        val key = context.apiKey.value
        // A blank key, including an empty one, throws before any request is sent.
        if (key.isBlank()) throw IGISdkError.NotInitialized
        return key
    }

    private fun Boolean.toParam(): String = if (this) "true" else "false"

    /**
     * Only IOException is wrapped as a network error. HTTP failures come back as responses and are
     * handled by the callers, and any other exception propagates unchanged.
     */
    private inline fun <T> runNetwork(block: () -> T): T =
        try {
            block()
        } catch (error: IOException) {
            throw IGISdkError.Network(error)
        }
}
