/*
 * Runs the wishlist operations (add, delete and list) as suspend calls against IGIApi, each first
 * reading the API key from the shared IGIContext. A blank key stops the call with
 * IGISdkError.NotInitialized before any request is made. Each request goes through runNetwork,
 * which turns an IOException into IGISdkError.Network. A response that is not successful is turned
 * into an error by errorParser and thrown. Listing maps the returned event items to domain items.
 */
package com.evrivia.sdk.wishlist

import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.config.IGIContext
import com.evrivia.sdk.data.api.IGIApi
import com.evrivia.sdk.data.api.IGIApiErrorParser
import com.evrivia.sdk.data.dto.WishlistMutationRequestDto
import com.evrivia.sdk.data.mapper.toDomain
import com.evrivia.sdk.data.model.IGIItem

import java.io.IOException

internal class IGIWishlistRepository(
    private val api: IGIApi,
    private val context: IGIContext,
    private val errorParser: IGIApiErrorParser
) {
    suspend fun addItemToWishList(eventItemId: String) {
        val apiKey = requireApiKey()
        // The key is read before the request, so an uninitialized SDK never reaches the network.
        val response = runNetwork {
            api.addItemToWishList(
                WishlistMutationRequestDto(
                    apiKey = apiKey,
                    eventItemId = eventItemId
                )
            )
        }
        if (!response.isSuccessful) throw errorParser.parse(response)
    }

    suspend fun deleteItemFromWishList(eventItemId: String) {
        val apiKey = requireApiKey()
        val response = runNetwork {
            api.deleteItemFromWishList(
                WishlistMutationRequestDto(
                    apiKey = apiKey,
                    eventItemId = eventItemId
                )
            )
        }
        if (!response.isSuccessful) throw errorParser.parse(response)
    }

    suspend fun getMyWishListItems(): List<IGIItem> {
        val apiKey = requireApiKey()
        val response = runNetwork { api.getMyWishListItems(apiKey) }
        if (!response.isSuccessful) throw errorParser.parse(response)
        // A missing body or a null eventItems list gives an empty list, and null entries are
        // skipped.
        return response.body()?.eventItems.orEmpty().mapNotNull { it?.toDomain() }
    }

    private fun requireApiKey(): String {
        val key = context.apiKey.value
        // isBlank also treats a key of only whitespace as missing.
        if (key.isBlank()) throw IGISdkError.NotInitialized
        return key
    }

    /** Wraps I/O failures of [block] into [IGISdkError.Network]. */
    private inline fun <T> runNetwork(block: () -> T): T = try {
        block()
    } catch (e: IOException) {
        throw IGISdkError.Network(e)
    }
}
