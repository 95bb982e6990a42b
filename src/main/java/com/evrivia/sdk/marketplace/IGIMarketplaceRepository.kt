/*
 * Wraps the marketplace HTTP calls behind suspend functions that return domain models. Each public
 * method first reads the API key from the shared context, then runs the request through runNetwork
 * so I/O failures surface as IGISdkError.Network. A successful response has its body mapped to
 * domain types, and a missing body counts as an empty list or false. Any other response is turned
 * into an exception by the error parser and thrown. getRecentTransactions reuses
 * getTransactionHistory with every filter left null.
 */
package com.evrivia.sdk.marketplace

import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.config.IGIContext
import com.evrivia.sdk.data.api.IGIApi
import com.evrivia.sdk.data.api.IGIApiErrorParser
import com.evrivia.sdk.data.dto.OfferItemForTradeRequestDto
import com.evrivia.sdk.data.dto.ReclaimEventItemRequestDto
import com.evrivia.sdk.data.mapper.toDomain
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIRequestItem
import com.evrivia.sdk.data.model.IGITransaction

import java.io.IOException
import java.util.Date

internal class IGIMarketplaceRepository(
    private val api: IGIApi,
    private val context: IGIContext,
    private val errorParser: IGIApiErrorParser,
) {
    suspend fun getMarketplaceItems(pageNo: Int, perPage: Int): List<IGIItem> {
        val apiKey = requireApiKey()
        val response = runNetwork { api.getMarketplaceItems(apiKey, pageNo, perPage) }
        // mapNotNull drops entries whose mapping yields null, so a page can hold fewer than
        // perPage items.
        if (response.isSuccessful) return response.body()?.eventItems.orEmpty().mapNotNull { it.toDomain() }
        throw errorParser.parse(response)
    }

    suspend fun getDigitalCollectibles(pageNo: Int, perPage: Int): List<IGIItem> {
        val apiKey = requireApiKey()
        val response = runNetwork { api.getDigitalCollectibles(apiKey, pageNo, perPage) }
        if (response.isSuccessful) return response.body()?.eventItems.orEmpty().mapNotNull { it.toDomain() }
        throw errorParser.parse(response)
    }

    suspend fun getMyDigitalItems(): List<IGIRequestItem> {
        val apiKey = requireApiKey()
        val response = runNetwork { api.getMyDigitalItems(apiKey) }
        if (response.isSuccessful) {
            // Newest first; items without a creation time go last
            return response.body()?.marketPlace
                .orEmpty()
                .map { it.toDomain() }
                .sortedByDescending { it.createdAtEpochSeconds ?: Long.MIN_VALUE }
        }
        throw errorParser.parse(response)
    }

    suspend fun isOwnerOfDigitalAsset(skuId: String): Boolean {
        val apiKey = requireApiKey()
        val response = runNetwork { api.isOwnerOfDigitalAsset(apiKey, skuId) }
        // A successful response with no body is read as not owning the asset.
        if (response.isSuccessful) return response.body()?.isOwner ?: false
        throw errorParser.parse(response)
    }

    suspend fun offerItemForTrade(
        eventItemId: String,
        itemType: String,
        skuId: String,
        offeredPrice: String,
        startAt: Date?,
        closesAt: Date,
    ) {
        val apiKey = requireApiKey()
        // Integer division truncates to whole epoch seconds, so 1700000000999 ms is sent as
        // "1700000000".
        val closesAtValue = (closesAt.time / 1000L).toString()
        // A null startAt stays null, so the request carries no start time.
        val startAtValue = startAt?.let { (it.time / 1000L).toString() }
        val body = OfferItemForTradeRequestDto(
            apiKey = apiKey,
            eventItemId = eventItemId,
            itemType = itemType,
            skuId = skuId,
            price = offeredPrice,
            closesAtEpochSeconds = closesAtValue,
            startAtEpochSeconds = startAtValue
        )
        val response = runNetwork { api.offerItemForTrade(body) }
        if (response.isSuccessful) return
        throw errorParser.parse(response)
    }

    suspend fun reclaimEventItem(eventItemId: String, stripeToken: String) {
        val apiKey = requireApiKey()
        val body = ReclaimEventItemRequestDto(apiKey = apiKey, eventItemId = eventItemId, stripeToken = stripeToken)
        val response = runNetwork { api.reclaimEventItem(body) }
        if (response.isSuccessful) return
        throw errorParser.parse(response)
    }

    suspend fun getRecentTransactions(limit: Int = 10): List<IGITransaction> {
        // The Int limit is widened to Long, and the default of 10 becomes perPage "10" downstream.
        return getTransactionHistory(null, null, null, limit.toLong())
    }

    suspend fun getTransactionHistory(
        itemId: String?,
        digitalItemId: String?,
        skuId: String?,
        limit: Long,
    ): List<IGITransaction> {
        val apiKey = requireApiKey()
        // A zero or negative limit sends no perPage at all, leaving the page size to the server,
        // while a limit of 25 is sent as "25".
        val limitValue = if (limit > 0) limit.toString() else null
        val response = runNetwork {
            api.getTransactionHistory(
                apiKey = apiKey,
                itemId = itemId,
                digitalItemId = digitalItemId,
                skuId = skuId,
                perPage = limitValue
            )
        }
        if (response.isSuccessful) return response.body()?.transactions.orEmpty().map { it.toDomain() }
        throw errorParser.parse(response)
    }

    private fun requireApiKey(): String {
        val key = context.apiKey.value
        // A blank key, whether empty or whitespace only, is treated as the SDK not having been
        // initialized, so no request is made.
        if (key.isBlank()) throw IGISdkError.NotInitialized
        return key
    }

    /**
     * Being inline lets callers place suspend API calls inside a non-suspend lambda. Only
     * IOException is wrapped; any other exception propagates unchanged.
     */
    private inline fun <T> runNetwork(block: () -> T): T {
        return try {
            block()
        } catch (error: IOException) {
            throw IGISdkError.Network(error)
        }
    }
}
