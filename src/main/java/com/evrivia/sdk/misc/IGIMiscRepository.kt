/*
 * Wraps the miscellaneous API endpoints in suspend calls that follow one pattern. Each call reads
 * the API key from the context, makes the request inside runNetwork, throws the error parser's
 * result on a non-success response, and maps the body. A blank key fails with NotInitialized
 * before any request is made, and I/O failures surface as Network errors.
 */
package com.evrivia.sdk.misc

import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.config.IGIContext
import com.evrivia.sdk.data.api.IGIApi
import com.evrivia.sdk.data.api.IGIApiErrorParser
import com.evrivia.sdk.data.dto.EnableNotificationsRequestDto
import com.evrivia.sdk.data.dto.ReportIssueRequestDto
import com.evrivia.sdk.data.dto.UserEnvelopeDto
import com.evrivia.sdk.data.dto.VerifyAuthenticityRequestDto
import com.evrivia.sdk.data.mapper.toDomain
import com.evrivia.sdk.data.model.IGIAdvertisement
import com.evrivia.sdk.data.model.IGIUser

import java.io.IOException

import retrofit2.Response

class IGIMiscRepository internal constructor(
    private val api: IGIApi,
    private val context: IGIContext,
    private val errorParser: IGIApiErrorParser
) {
    /**
     * Returns the response's eventItem map, or an empty map when either the body or that field is
     * null.
     */
    suspend fun verifyAuthenticity(code: String): Map<String, Any?> {
        val apiKey = requireApiKey()
        val response = runNetwork {
            api.verifyAuthenticity(
                VerifyAuthenticityRequestDto(apiKey, code)
            )
        }
        if (!response.isSuccessful) throw errorParser.parse(response)
        return response.body()?.eventItem ?: emptyMap()
    }

    suspend fun reportIssue(
        source: String,
        sourceId: String,
        issueType: String,
        description: String
    ) {
        val apiKey = requireApiKey()
        val response = runNetwork {
            api.reportIssue(
                ReportIssueRequestDto(
                    apiKey,
                    source,
                    sourceId,
                    issueType,
                    description
                )
            )
        }
        if (!response.isSuccessful) throw errorParser.parse(response)
    }

    suspend fun getAds(): List<IGIAdvertisement> {
        val apiKey = requireApiKey()
        val response = runNetwork { api.getAds(apiKey) }
        if (!response.isSuccessful) throw errorParser.parse(response)
        // A null body or ads list yields an empty list; otherwise ads are mapped to domain objects
        // and then ordered ascending by order.
        return response.body()?.ads.orEmpty().map { it.toDomain() }.sortedBy { it.order }
    }

    suspend fun enableNotifications(pushEnabled: Boolean, emailEnabled: Boolean): IGIUser {
        val apiKey = requireApiKey()
        val response = runNetwork {
            api.enableNotifications(
                EnableNotificationsRequestDto(
                    apiKey,
                    toParam(pushEnabled),
                    toParam(emailEnabled)
                )
            )
        }
        return unwrapUser(response)
    }

    /**
     * The request carries each flag as the text "true" or "false" rather than as a Boolean.
     */
    private fun toParam(value: Boolean): String = if (value) "true" else "false"

    private fun unwrapUser(response: Response<UserEnvelopeDto>): IGIUser {
        if (!response.isSuccessful) throw errorParser.parse(response)
        // A successful response without a user is reported as a decoding failure instead of
        // returning null.
        val dto = response.body()?.user ?: throw IGISdkError.Decoding(IllegalStateException("Missing 'user' in response"))
        return dto.toDomain()
    }

    private fun requireApiKey(): String {
        val key = context.apiKey.value
        // A blank key, whitespace included, is treated as the SDK not being set up, so no request
        // goes out.
        if (key.isBlank()) throw IGISdkError.NotInitialized
        return key
    }

    // Turns I/O failures of the call into IGISdkError.Network.
    private inline fun <T> runNetwork(block: () -> T): T = try {
        block()
    } catch (e: IOException) {
        // Only IOException is converted; any other exception from the block propagates unchanged.
        throw IGISdkError.Network(e)
    }
}
