/*
 * Fetches the signed-in user's own content from IGIApi: request items (paged and optionally
 * filtered by item type), sales, bids, offers and account history, and it redeems request items.
 * Every public call first reads the API key from the shared IGIContext, then runs the request
 * through runNetwork. It turns unsuccessful responses into errors through errorParser and maps
 * DTOs to domain models. A missing body gives empty results rather than an error. The six paged
 * getters differ only in the item-type filter they pass to getRequestItemsByFilter.
 */
package com.evrivia.sdk.userContent

import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.config.IGIContext
import com.evrivia.sdk.data.api.IGIApi
import com.evrivia.sdk.data.api.IGIApiErrorParser
import com.evrivia.sdk.data.mapper.toDomain
import com.evrivia.sdk.data.model.IGIAuctionItem
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIItemType
import com.evrivia.sdk.data.model.IGIPagedResult
import com.evrivia.sdk.data.model.IGIRequestItem
import java.io.IOException

internal class IGIUserContentRepository(
    private val api: IGIApi,
    private val context: IGIContext,
    private val errorParser: IGIApiErrorParser,
) {
    /**
     * Passes a null type filter, unlike the typed getters below.
     */
    suspend fun getAllMyItems(pageNo: Int, perPage: Int): IGIPagedResult<IGIRequestItem> =
        getRequestItemsByFilter(pageNo, perPage, filter = null)

    suspend fun getMyBidItems(pageNo: Int, perPage: Int): IGIPagedResult<IGIRequestItem> =
        getRequestItemsByFilter(pageNo, perPage, filter = IGIItemType.ID_BID_ONLY)

    suspend fun getMyAuctionItems(pageNo: Int, perPage: Int): IGIPagedResult<IGIRequestItem> =
        getRequestItemsByFilter(pageNo, perPage, filter = IGIItemType.ID_AUCTION)

    suspend fun getMyBuyItems(pageNo: Int, perPage: Int): IGIPagedResult<IGIRequestItem> =
        getRequestItemsByFilter(pageNo, perPage, filter = IGIItemType.ID_BUY_ONLY)

    suspend fun getMyRaffleItems(pageNo: Int, perPage: Int): IGIPagedResult<IGIRequestItem> =
        getRequestItemsByFilter(pageNo, perPage, filter = IGIItemType.ID_RAFFLE)

    /**
     * The caller's filter is forwarded unchanged, so a null filter makes this behave like
     * getAllMyItems.
     */
    suspend fun getMyItem(pageNo: Int, perPage: Int, filter: String?): IGIPagedResult<IGIRequestItem> =
        getRequestItemsByFilter(pageNo, perPage, filter = filter)

    suspend fun getMySales(): List<IGIRequestItem> {
        val apiKey = requireApiKey()
        // Only the first page of up to 100 resold items is fetched; later pages are never
        // requested.
        val response = runNetwork {
            api.getMyRequestItems(
                apiKey = apiKey,
                pageNo = 1,
                perPage = 100,
                resold = "true",
            )
        }
        if (!response.isSuccessful) throw errorParser.parse(response)
        // A null body or a null requests list yields an empty list.
        return response.body()?.requests.orEmpty().map { it.toDomain() }
    }

    suspend fun getAllMyBids(): List<IGIItem> {
        val apiKey = requireApiKey()
        val response = runNetwork { api.getAllMyBids(apiKey) }
        if (!response.isSuccessful) throw errorParser.parse(response)
        // Null entries in the users list are dropped before sorting.
        val items = response.body()?.users.orEmpty()
            .mapNotNull { dto -> dto?.toDomain() }
        // Whole epoch seconds, the same unit as the target times compared in
        // timeLeftSecondsForSort.
        val nowSeconds = System.currentTimeMillis() / 1_000L
        // Ascending by seconds left, so overdue items (negative values) come first. Items with no
        // target time count as 0. For example, at now=1000, targets 900, none and 1600 give -100,
        // 0 and 600, in that order. Ties keep the API order because the sort is stable.
        return items.sortedWith(compareBy { item -> item.timeLeftSecondsForSort(nowSeconds) })
    }

    suspend fun redeemRequestItem(requestItemId: String) {
        val apiKey = requireApiKey()
        val response = runNetwork { api.redeemRequestItem(requestItemId, apiKey) }
        // Success returns nothing and the response body is ignored.
        if (!response.isSuccessful) throw errorParser.parse(response)
    }

    suspend fun getAccountHistory(): List<Map<String, Any?>> {
        val apiKey = requireApiKey()
        val response = runNetwork { api.getAccountHistory(apiKey) }
        if (!response.isSuccessful) throw errorParser.parse(response)
        // Activity entries are returned as raw maps with no domain mapping.
        return response.body()?.activityHistory.orEmpty()
    }

    suspend fun getUserOffers(): List<IGIItem> {
        val apiKey = requireApiKey()
        val response = runNetwork { api.getUserOffers(apiKey) }
        if (!response.isSuccessful) throw errorParser.parse(response)
        // Null entries in eventItems are skipped.
        return response.body()?.eventItems.orEmpty().mapNotNull { dto -> dto?.toDomain() }
    }

    private suspend fun getRequestItemsByFilter(
        pageNo: Int,
        perPage: Int,
        filter: String?,
    ): IGIPagedResult<IGIRequestItem> {
        val apiKey = requireApiKey()
        val response = runNetwork {
            api.getMyRequestItems(
                apiKey = apiKey,
                pageNo = pageNo,
                perPage = perPage,
                eventItemTypeId = filter,
            )
        }
        if (!response.isSuccessful) throw errorParser.parse(response)
        // A successful response may still have a null body, which gives empty items and null
        // pagination.
        val body = response.body()
        return IGIPagedResult(
            items = body?.requests.orEmpty().map { it.toDomain() },
            pagination = body?.pagination?.toDomain(),
        )
    }

    private fun requireApiKey(): String {
        // The key is read on every call, so a key set after construction is picked up. A blank key
        // (empty or whitespace only) means the SDK is not initialized.
        val key = context.apiKey.value
        if (key.isBlank()) throw IGISdkError.NotInitialized
        return key
    }

    // Seconds until the next auction round (or closing time); 0 when the item has no target time.
    private fun IGIItem.timeLeftSecondsForSort(nowSeconds: Long): Long {
        // For auctions, the next round time takes precedence over closing time. It falls back to
        // closing time when there is no current auction or that auction has no next time.
        val target = when (this) {
            is IGIAuctionItem -> currentAuction?.nextAuctionAtEpochSeconds ?: closesAtEpochSeconds
            else -> closesAtEpochSeconds
        }
        return if (target == null) 0L else target - nowSeconds
    }

    /**
     * Being inline lets the block call suspending API functions inside the caller's coroutine.
     * Only IOException is wrapped as IGISdkError.Network, and other exceptions propagate
     * unchanged.
     */
    private inline fun <T> runNetwork(block: () -> T): T {
        return try {
            block()
        } catch (exception: IOException) {
            throw IGISdkError.Network(exception)
        }
    }
}
