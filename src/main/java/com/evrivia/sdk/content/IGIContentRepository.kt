/*
 * Wraps the IGIApi content endpoints in suspend calls that return domain models. Every public
 * method follows the same order: read a non-blank API key from the shared IGIContext, run the
 * request inside runNetwork so an IOException becomes IGISdkError.Network, throw the parser's
 * error for an unsuccessful response, then map the body to domain types. A missing body or list is
 * returned as empty rather than as an error. The key is read again on each call, so a change in
 * the context applies to the next request.
 */
package com.evrivia.sdk.content

import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.config.IGIContext
import com.evrivia.sdk.data.api.IGIApi
import com.evrivia.sdk.data.api.IGIApiErrorParser
import com.evrivia.sdk.data.mapper.toDomain
import com.evrivia.sdk.data.model.IGIEvent
import com.evrivia.sdk.data.model.IGIItem
import java.io.IOException

class IGIContentRepository internal constructor(
    private val api: IGIApi,
    private val context: IGIContext,
    private val errorParser: IGIApiErrorParser,
) {

  suspend fun getAllEvents(
      isOnsite: Boolean? = null,
      includeClosed: Boolean = false,
  ): List<IGIEvent> {
    val apiKey = requireApiKey()
    val resp = runNetwork {
      api.getAllEvents(
          apiKey = apiKey,
          isOnsite = isOnsite?.let { if (it) "true" else "false" },
          showClosed = if (includeClosed) "true" else "false",
      )
    }

    if (!resp.isSuccessful) throw errorParser.parse(resp)

    // Uses map rather than mapNotNull, so every event in the list is kept.
    return resp.body()?.events.orEmpty().map { it.toDomain() }
  }

  suspend fun getItemsForEvent(
      eventId: String,
      pageNo: Int,
      perPage: Int,
      itemTypeId: String? = null,
      auctionType: String? = null,
      category: String? = null,
      player: String? = null,
      team: String? = null,
      sortFilter: String? = null,
  ): List<IGIItem> {
    val apiKey = requireApiKey()
    val resp =
        runNetwork {
          api.getItemsForEvent(
              apiKey,
              eventId,
              pageNo,
              perPage,
              itemTypeId,
              auctionType,
              category,
              player,
              team,
              sortFilter,
          )
        }

    if (!resp.isSuccessful) throw errorParser.parse(resp)

    return resp.body()?.eventItems.orEmpty().mapNotNull { it.toDomain() }
  }

  suspend fun getItemDetail(eventItemId: String, itemTypeId: String): IGIItem {
    val apiKey = requireApiKey()
    val resp = runNetwork { api.getItemDetail(apiKey, eventItemId, itemTypeId) }

    if (!resp.isSuccessful) throw errorParser.parse(resp)

    // A missing event_item is not treated as empty, unlike the list calls: it raises
    // IGISdkError.Decoding wrapping an IllegalStateException.
    val dto =
        resp.body()?.eventItem
            ?: throw IGISdkError.Decoding(IllegalStateException("Missing 'event_item' in response"))
    return dto.toDomain()
  }

  suspend fun getEventFilters(eventId: String): Map<String, Any?> {
    val apiKey = requireApiKey()
    val resp = runNetwork { api.getEventFilters(apiKey, eventId) }

    if (!resp.isSuccessful) throw errorParser.parse(resp)

    // A missing body or filters field yields an empty map.
    return resp.body()?.filters.orEmpty()
  }

  // -------------------------
  // SEARCH
  // -------------------------

  suspend fun globalSearchItems(
      searchText: String,
      seeMore: Boolean,
      pageNo: Int,
      perPage: Int,
  ): List<IGIItem> {
    val apiKey = requireApiKey()
    val resp =
        runNetwork {
          api.globalSearchItems(
              apiKey,
              searchText,
              if (seeMore) "true" else "false",
              pageNo,
              perPage,
          )
        }

    if (!resp.isSuccessful) throw errorParser.parse(resp)

    return resp.body()?.eventItems.orEmpty().mapNotNull { it.toDomain() }
  }

  // -------------------------
  // RAFFLE / GIVEAWAYS / QUESTS
  // -------------------------

  /** Blank optional filters are sent as null. */
  suspend fun getPartnerItems(
      origin: String?,
      pageNo: Int,
      perPage: Int,
      itemTypeId: String? = null,
      auctionType: String? = null,
      sortFilter: String? = null,
  ): List<IGIItem> {
    val apiKey = requireApiKey()
    val resp =
        runNetwork {
          api.getPartnerItems(
              apiKey,
              pageNo,
              perPage,
              origin?.takeIf { it.isNotBlank() },
              itemTypeId?.takeIf { it.isNotBlank() },
              auctionType?.takeIf { it.isNotBlank() },
              sortFilter?.takeIf { it.isNotBlank() },
          )
        }

    if (!resp.isSuccessful) throw errorParser.parse(resp)

    return resp.body()?.eventItems.orEmpty().mapNotNull { it.toDomain() }
  }

  suspend fun getLiveGiveaways(pageNo: Int, perPage: Int): List<IGIItem> {
    val apiKey = requireApiKey()
    val resp = runNetwork { api.getLiveGiveaways(apiKey, pageNo, perPage) }

    if (!resp.isSuccessful) throw errorParser.parse(resp)

    // The elements here may themselves be null, so raffle?. skips null entries as well as entries
    // that map to null.
    return resp.body()?.eventItems.orEmpty().mapNotNull { raffle -> raffle?.toDomain() }
  }

  suspend fun getWonGiveaways(pageNo: Int, perPage: Int): List<IGIItem> {
    val apiKey = requireApiKey()
    val resp = runNetwork { api.getWonGiveaways(apiKey, pageNo, perPage) }

    if (!resp.isSuccessful) throw errorParser.parse(resp)

    return resp.body()?.eventItems.orEmpty().mapNotNull { raffle -> raffle?.toDomain() }
  }

  suspend fun getQuestItems(): List<IGIItem> {
    val apiKey = requireApiKey()
    val resp = runNetwork { api.getQuestItems(apiKey) }

    if (!resp.isSuccessful) throw errorParser.parse(resp)

    return resp.body()?.eventItems.orEmpty().mapNotNull { it.toDomain() }
  }

  // -------------------------
  // Helpers
  // -------------------------

  private fun requireApiKey(): String {
    val key = context.apiKey.value
    // A key of "" or "   " throws NotInitialized before any request is made.
    if (key.isBlank()) throw IGISdkError.NotInitialized
    return key
  }

  /**
   * Being inline lets the block call the suspend API methods from the suspending caller. Only
   * IOException is converted, and any other exception passes through unchanged.
   */
  private inline fun <T> runNetwork(block: () -> T): T =
      try {
        block()
      } catch (e: IOException) {
        throw IGISdkError.Network(e)
      }
}
