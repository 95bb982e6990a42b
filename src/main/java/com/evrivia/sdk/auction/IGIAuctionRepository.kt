/*
 * Sends auction, bid and raffle actions for one event item to the remote API, and turns failures
 * into SDK errors. Every public method follows the same path. It reads the API key from the shared
 * context, builds a request DTO, runs the call through runNetwork, then throws the parser's error
 * for an unsuccessful response. Only getBids returns data, mapped to domain bids. The key is read
 * on every call, so nothing is sent until the context holds a non-blank key.
 */
package com.evrivia.sdk.auction

import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.config.IGIContext
import com.evrivia.sdk.data.api.IGIApi
import com.evrivia.sdk.data.api.IGIApiErrorParser
import com.evrivia.sdk.data.dto.BidRequestDto
import com.evrivia.sdk.data.dto.JoinAuctionRequestDto
import com.evrivia.sdk.data.dto.MaxBidRequestDto
import com.evrivia.sdk.data.dto.RaffleRequestDto
import com.evrivia.sdk.data.dto.ReservePriceOrBuyNowBidRequestDto
import com.evrivia.sdk.data.mapper.toDomain
import com.evrivia.sdk.data.model.IGIBid
import java.io.IOException

class IGIAuctionRepository internal constructor(
    private val api: IGIApi,
    private val context: IGIContext,
    private val errorParser: IGIApiErrorParser,
) {

    suspend fun joinAuction(eventItemId: String, pickupFromVenue: Boolean) {
        val key = requireApiKey()
        val resp = runNetwork {
            api.joinAuction(
                JoinAuctionRequestDto(
                    apiKey = key,
                    eventItemId = eventItemId,
                    pickupFromVenue = pickupFromVenue.toParam()
                )
            )
        }
        if (!resp.isSuccessful) throw errorParser.parse(resp)
    }

    /**
     * leaveAuction reuses the join DTO, but the method has no pickup parameter, so pickupFromVenue
     * is always fixed to the string "false".
     */
    suspend fun leaveAuction(eventItemId: String) {
        val key = requireApiKey()
        val resp = runNetwork {
            api.leaveAuction(
                JoinAuctionRequestDto(apiKey = key, eventItemId = eventItemId, pickupFromVenue = "false")
            )
        }
        if (!resp.isSuccessful) throw errorParser.parse(resp)
    }

    /**
     * bidAmount is forwarded unchanged as the price string, with no parsing or range check here.
     */
    suspend fun bidOnItem(eventItemId: String, bidAmount: String, pickupFromVenue: Boolean) {
        val key = requireApiKey()
        val resp = runNetwork {
            api.bidOnItem(
                BidRequestDto(
                    apiKey = key,
                    eventItemId = eventItemId,
                    price = bidAmount,
                    pickupFromVenue = pickupFromVenue.toParam()
                )
            )
        }
        if (!resp.isSuccessful) throw errorParser.parse(resp)
    }

    suspend fun maxBid(eventItemId: String, maxBidAmount: String) {
        val key = requireApiKey()
        val resp = runNetwork {
            api.maxBid(MaxBidRequestDto(apiKey = key, eventItemId = eventItemId, price = maxBidAmount))
        }
        if (!resp.isSuccessful) throw errorParser.parse(resp)
    }

    suspend fun reservePriceBid(eventItemId: String, pickupFromVenue: Boolean) {
        val key = requireApiKey()
        val resp = runNetwork {
            api.reservePriceBid(
                ReservePriceOrBuyNowBidRequestDto(
                    apiKey = key,
                    eventItemId = eventItemId,
                    pickupFromVenue = pickupFromVenue.toParam()
                )
            )
        }
        if (!resp.isSuccessful) throw errorParser.parse(resp)
    }

    suspend fun buyNowBidItem(eventItemId: String, pickupFromVenue: Boolean) {
        val key = requireApiKey()
        val resp = runNetwork {
            api.buyNowBidItem(
                ReservePriceOrBuyNowBidRequestDto(
                    apiKey = key,
                    eventItemId = eventItemId,
                    pickupFromVenue = pickupFromVenue.toParam()
                )
            )
        }
        if (!resp.isSuccessful) throw errorParser.parse(resp)
    }

    suspend fun getBids(eventItemId: String, limit: String? = null): List<IGIBid> {
        val key = requireApiKey()
        // eventItemId fills two argument positions of api.getBids, and limit stays null unless the
        // caller passes one.
        val resp = runNetwork { api.getBids(eventItemId, key, eventItemId, limit) }
        if (!resp.isSuccessful) throw errorParser.parse(resp)
        // A missing body, eventItem or bids list yields an empty list rather than an error, so a
        // successful response with no eventItem returns emptyList().
        return resp.body()?.eventItem?.bids?.map { it.toDomain() } ?: emptyList()
    }

    suspend fun raffleOnItem(
        eventItemId: String,
        quantity: Int,
        offerId: String? = null,
        referralCode: String? = null,
        pickupFromVenue: Boolean
    ) {
        val key = requireApiKey()
        // For example, offerId "abc" with quantity 3 sends quantity null and discountedOfferId
        // "abc". A blank offerId such as " " still sends quantity 3, and the blank offerId is
        // passed through as discountedOfferId.
        val resp = runNetwork {
            api.raffleOnItem(
                RaffleRequestDto(
                    apiKey = key,
                    eventItemId = eventItemId,
                    pickupFromVenue = pickupFromVenue.toParam(),
                    // Quantity is only sent when no offer is given
                    quantity = if (offerId.isNullOrBlank()) quantity else null,
                    discountedOfferId = offerId,
                    referralCode = referralCode,
                )
            )
        }
        if (!resp.isSuccessful) throw errorParser.parse(resp)
    }

    /**
     * Booleans are sent as the literal strings "true" or "false", the same form leaveAuction
     * hard-codes.
     */
    private fun Boolean.toParam(): String = if (this) "true" else "false"

    /**
     * A blank key, whether empty or whitespace only, throws NotInitialized before any request is
     * built.
     */
    private fun requireApiKey(): String {
        val key = context.apiKey.value
        if (key.isBlank()) throw IGISdkError.NotInitialized
        return key
    }

    /**
     * Only IOException is wrapped as IGISdkError.Network, and every other exception from block
     * propagates unchanged. Because the function is inline, block can call suspend API methods
     * from the suspend callers.
     */
    private inline fun <T> runNetwork(block: () -> T): T = try {
        block()
    } catch (e: IOException) {
        throw IGISdkError.Network(e)
    }
}
