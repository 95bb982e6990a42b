/*
 * Fetches and redeems loyalty data through the API, each method reading the API key from the
 * shared context, turning IO failures into SDK network errors, throwing the parsed error on a
 * non-success response, then mapping the body to domain types.
 */
package com.evrivia.sdk.loyalty

import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.config.IGIContext
import com.evrivia.sdk.data.api.IGIApi
import com.evrivia.sdk.data.api.IGIApiErrorParser
import com.evrivia.sdk.data.mapper.toDomain
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGILeaderboardUser
import com.evrivia.sdk.data.model.IGILoyaltyConfig
import com.evrivia.sdk.data.model.IGILoyaltyPoints
import java.io.IOException

class IGILoyaltyRepository internal constructor(
    private val api: IGIApi,
    private val context: IGIContext,
    private val errorParser: IGIApiErrorParser,
) {

    suspend fun getUserLoyaltyPoints(): IGILoyaltyPoints? {
        val key = requireApiKey()
        val resp = runNetwork { api.getUserLoyaltyPoints(key) }
        if (!resp.isSuccessful) throw errorParser.parse(resp)
        // Only the first loyalty points entry is used; an absent body, absent list or empty list
        // all yield null.
        return resp.body()?.loyaltyPoints?.firstOrNull()?.toDomain()
    }

    suspend fun getLoyaltyConfig(): IGILoyaltyConfig {
        val key = requireApiKey()
        val resp = runNetwork { api.getLoyaltyConfig(key) }
        if (!resp.isSuccessful) throw errorParser.parse(resp)
        // A missing config body yields a config with an empty map rather than an error.
        return IGILoyaltyConfig(resp.body()?.loyaltyConfig ?: emptyMap())
    }

    suspend fun redeemNftPoints(requestId: String) {
        val key = requireApiKey()
        val resp = runNetwork { api.redeemNftPoints(key, requestId) }
        if (!resp.isSuccessful) throw errorParser.parse(resp)
    }

    suspend fun getPointsBasedItems(pageNo: Int, perPage: Int): List<IGIItem> {
        val key = requireApiKey()
        val resp = runNetwork { api.getPointsBasedItems(key, pageNo, perPage) }
        if (!resp.isSuccessful) throw errorParser.parse(resp)
        // Items whose mapping returns null are dropped, so a page can hold fewer than perPage
        // items.
        return resp.body()?.eventItems.orEmpty().mapNotNull { it.toDomain() }
    }

    suspend fun getLeaderboard(): List<IGILeaderboardUser> {
        val key = requireApiKey()
        val resp = runNetwork { api.getLeaderboard(key) }
        if (!resp.isSuccessful) throw errorParser.parse(resp)
        return resp.body()?.topUsers.orEmpty().map { it.toDomain() }
    }

    /**
     * Any blank key, whitespace included, throws NotInitialized before a request is made.
     */
    private fun requireApiKey(): String =
        context.apiKey.value.also { if (it.isBlank()) throw IGISdkError.NotInitialized }

    /**
     * Inline so the block can call the suspending API methods; only IOException is wrapped as
     * Network, and other exceptions pass through unchanged.
     */
    private inline fun <T> runNetwork(block: () -> T): T =
        try { block() } catch (e: IOException) { throw IGISdkError.Network(e) }
}
