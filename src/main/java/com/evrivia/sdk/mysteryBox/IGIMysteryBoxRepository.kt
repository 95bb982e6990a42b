package com.evrivia.sdk.mysteryBox

import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.config.IGIContext
import com.evrivia.sdk.data.api.IGIApi
import com.evrivia.sdk.data.api.IGIApiErrorParser
import com.evrivia.sdk.data.dto.ShipMysteryBoxRequestDto
import com.evrivia.sdk.data.mapper.toRevealedItem
import com.evrivia.sdk.data.mapper.toDomain
import com.evrivia.sdk.data.model.IGIItem
import com.evrivia.sdk.data.model.IGIMysteryComponent
import java.io.IOException

/**
 * Data-layer implementation of the mystery‑box operations.
 *
 * @property api        Low‑level Retrofit interface – see [IGIApi.shipMysteryBox], [IGIApi.getMysteryItemComponents]
 * @property context    Holds the current `apiKey` required by the backend
 * @property errorParser Converts unsuccessful responses into typed [IGISdkError] instances
 */
class IGIMysteryBoxRepository internal constructor(
    private val api: IGIApi,
    private val context: IGIContext,
    private val errorParser: IGIApiErrorParser,
) {
    /**
     * Ships the mystery box represented by [requestId].
     *
     * @throws IGISdkError [IGISdkError.Network]
     * @throws IGISdkError [IGISdkError.NotInitialized]
     */
    suspend fun shipMysteryBox(requestId: String) {
        // The key is read outside runNetwork, so NotInitialized is never wrapped as a network
        // error.
        val key = requireApiKey()
        runNetwork {
            val res = api.shipMysteryBox(ShipMysteryBoxRequestDto(key, requestId))
            if (!res.isSuccessful) throw errorParser.parse(res)
        }
    }

    /**
     * Reveals the mystery box represented by [requestId] and returns the resulting [IGIItem],
     * or `null` when the response carries no item.
     *
     * @throws IGISdkError [IGISdkError.Network]
     * @throws IGISdkError [IGISdkError.NotInitialized]
     */
    suspend fun revealMysteryBox(requestId: String): IGIItem? {
        val key = requireApiKey()
        return runNetwork {
            val res = api.revealMysteryBox(key, requestId)
            if (!res.isSuccessful) throw errorParser.parse(res)
            
            // A successful response with no body or no item returns null rather than throwing.
            res.body()?.item?.toRevealedItem()
        }
    }

    /**
     * Requests a buy‑back of the mystery box represented by [requestId].
     */
    suspend fun buyBackMysteryBox(requestId: String) {
        val key = requireApiKey()
        runNetwork {
            val res = api.buyBackMysteryBox(key, requestId)
            if (!res.isSuccessful) throw errorParser.parse(res)
        }
    }

    /**
     * Fetches the components that belong to **[itemId]** and maps them to [IGIMysteryComponent]s.
     * An empty body yields an empty list.
     *
     * @param itemId Identifier of the mystery‑box item
     *
     * @throws IGISdkError [IGISdkError.Network]
     * @throws IGISdkError [IGISdkError.NotInitialized]
     */
    suspend fun getMysteryItemComponents(itemId: String): List<IGIMysteryComponent> {
        val key = requireApiKey()
        return runNetwork {
            val res = api.getMysteryItemComponents(key, itemId)
            if (!res.isSuccessful) throw errorParser.parse(res)
            // A missing body or a missing component list both yield an empty list.
            res.body()?.mysteryComponents.orEmpty().map { it.toDomain() }
        }
    }

    /**
     * A null or blank key counts as not initialized, so no request is sent and NotInitialized is
     * thrown before any network call.
     */
    private fun requireApiKey(): String =
        context.apiKey.value.takeIf { it.isNotBlank() }
            ?: throw IGISdkError.NotInitialized

    /**
     * Only IOException is converted to IGISdkError.Network; anything else thrown inside the block
     * propagates unchanged. Being inline, the block may contain suspend calls even though its type
     * is not suspending.
     */
    private inline fun <T> runNetwork(block: () -> T): T = try {
        block()
    } catch (e: IOException) {
        throw IGISdkError.Network(cause = e)
    }
}
