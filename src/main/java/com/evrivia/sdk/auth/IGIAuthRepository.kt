/*
 * Wraps the SDK's account network calls (login variants, sign-up, profile, deletion, device token)
 * and keeps local session state in step with them. Each user-returning call follows the same path:
 * requireApiKey, then the request inside runNetwork, then unwrapUser, then persist. persist stores
 * the access token and current user before trying the device-token upload, because that upload
 * checks both. tokenStore, deviceTokenStore and context hold the shared session state that
 * clearLocalSession resets.
 */
package com.evrivia.sdk.auth

import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.config.IGIBuildConfig
import com.evrivia.sdk.config.IGIContext
import com.evrivia.sdk.data.api.IGIApi
import com.evrivia.sdk.data.api.IGIApiErrorParser
import com.evrivia.sdk.data.dto.LoginRequestDto
import com.evrivia.sdk.data.dto.SignUpRequestDto
import com.evrivia.sdk.data.dto.StartUserSessionRequestDto
import com.evrivia.sdk.data.dto.TicketmasterLoginRequestDto
import com.evrivia.sdk.data.dto.UpdateDeviceTokenRequestDto
import com.evrivia.sdk.data.dto.UpdateProfileRequestDto
import com.evrivia.sdk.data.dto.UpdateProfileUserDto
import com.evrivia.sdk.data.dto.UserEnvelopeDto
import com.evrivia.sdk.data.mapper.toDomain
import com.evrivia.sdk.data.model.IGIUser
import java.io.IOException
import java.util.Date
import retrofit2.Response

class IGIAuthRepository internal constructor(
    private val api: IGIApi,
    private val context: IGIContext,
    private val tokenStore: IGITokenStore,
    private val deviceTokenStore: IGIDeviceTokenStore,
    private val errorParser: IGIApiErrorParser,
) {

    /**
     * Sends email, password and the configured API key, and returns the mapped user after saving
     * its session.
     */
    suspend fun login(email: String, password: String): IGIUser {
        val apiKey = requireApiKey()
        val response = runNetwork { api.login(LoginRequestDto(email, password, apiKey)) }
        return persist(unwrapUser(response))
    }

    suspend fun signUp(
        firstName: String?,
        lastName: String?,
        email: String,
        password: String,
        dateOfBirth: Date?,
        referralCode: String?,
    ): IGIUser {
        val apiKey = requireApiKey()
        val body = SignUpRequestDto(
            firstName = firstName,
            lastName = lastName,
            email = email,
            password = password,
            dobSeconds = dateOfBirth?.let { toEpochSeconds(it) },
            referralCode = referralCode,
            apiKey = apiKey,
        )
        val response = runNetwork { api.signUp(body) }
        return persist(unwrapUser(response))
    }

    suspend fun startUserSession(
        firstName: String?,
        lastName: String?,
        email: String,
        dateOfBirth: Date?,
        phoneNumber: String?,
    ): IGIUser {
        val apiKey = requireApiKey()
        val body = StartUserSessionRequestDto(
            firstName = firstName,
            lastName = lastName,
            email = email,
            dobSeconds = dateOfBirth?.let { toEpochSeconds(it) },
            phoneNumber = phoneNumber,
            apiKey = apiKey,
        )
        val response = runNetwork { api.startUserSession(body) }
        return persist(unwrapUser(response))
    }

    suspend fun loginWithFirebase(firebaseToken: String): IGIUser {
        val apiKey = requireApiKey()
        val response = runNetwork { api.firebaseLogin(apiKey, firebaseToken) }
        return persist(unwrapUser(response))
    }

    suspend fun loginWithTicketmaster(accountId: String, customerId: String): IGIUser {
        val apiKey = requireApiKey()
        val response = runNetwork {
            api.ticketmasterLogin(TicketmasterLoginRequestDto(accountId, customerId, apiKey))
        }
        return persist(unwrapUser(response))
    }

    /**
     * Needs no API key and saves nothing, so it can run before the SDK has an API key; a failed
     * response is turned into the parsed API error.
     */
    suspend fun requestPasswordReset(email: String) {
        val response = runNetwork { api.requestPasswordReset(email) }
        if (!response.isSuccessful) throw errorParser.parse(response)
    }

    suspend fun deleteAccount() {
        val apiKey = requireApiKey()
        val response = runNetwork { api.deleteAccount(apiKey) }
        // If the server rejects the call, the exception leaves the local session untouched; it is
        // cleared only after success.
        if (!response.isSuccessful) throw errorParser.parse(response)
        clearLocalSession()
    }

    suspend fun getUserProfile(): IGIUser {
        val apiKey = requireApiKey()
        val response = runNetwork { api.getProfile(apiKey) }
        return persist(unwrapUser(response))
    }

    /**
     * Every field defaults to null and is sent as given, so callers pass only what they set.
     */
    suspend fun updateUserProfile(
        photoUrl: String? = null,
        firstName: String? = null,
        lastName: String? = null,
        dateOfBirth: Date? = null,
        phoneNumber: String? = null,
    ): IGIUser {
        val apiKey = requireApiKey()
        val body = UpdateProfileRequestDto(
            apiKey = apiKey,
            user = UpdateProfileUserDto(
                firstName = firstName,
                lastName = lastName,
                remotePhotoUrl = photoUrl,
                dobSeconds = dateOfBirth?.let { toEpochSeconds(it) },
                telephoneNumber = phoneNumber,
            ),
        )
        val response = runNetwork { api.updateProfile(body) }
        return persist(unwrapUser(response))
    }

    suspend fun updateDeviceToken(fcmToken: String) {
        val apiKey = requireApiKey()
        val response = runNetwork {
            api.updateDeviceToken(
                UpdateDeviceTokenRequestDto(
                    fcmToken,
                    IGIBuildConfig.OS_NAME,
                    deviceTokenStore.getPhysicalAddress(),
                    apiKey,
                ),
            )
        }
        if (!response.isSuccessful) throw errorParser.parse(response)
    }

    /**
     * Returns false without a request if there is no FCM token, it equals the last uploaded one,
     * no user is set, or the access token is blank.
     */
    suspend fun uploadDeviceTokenIfStale(): Boolean {
        val fcmToken = deviceTokenStore.getFcmToken()
        if (fcmToken.isNullOrBlank()) return false
        if (fcmToken == deviceTokenStore.getLastUploadedFcmToken()) return false
        if (context.currentUser.value == null) return false
        if (tokenStore.accessToken.isNullOrBlank()) return false

        // Any failure, including a missing API key or a parsed API error, becomes false and leaves
        // the upload marker unchanged, so a later call retries the same token.
        val ok = runCatching { updateDeviceToken(fcmToken) }.isSuccess
        if (ok) deviceTokenStore.setLastUploadedFcmToken(fcmToken)
        return ok
    }

    /**
     * Also clears the upload marker, so the next signed-in session uploads the FCM token again
     * even if it has not changed.
     */
    fun clearLocalSession() {
        tokenStore.clear()
        deviceTokenStore.clearUploadMarker()
        context.setCurrentUser(null)
    }

    // helpers
    private fun requireApiKey(): String {
        // A blank key means the SDK was not set up, so every call that needs a key fails before
        // any request.
        val key = context.apiKey.value
        if (key.isBlank()) {
            throw IGISdkError.NotInitialized
        }
        return key
    }

    /**
     * Being inline lets the block call suspend API methods. Only IOException is wrapped as a
     * network error; everything else propagates unchanged.
     */
    private inline fun <T> runNetwork(block: () -> T): T {
        return try {
            block()
        } catch (e: IOException) {
            throw IGISdkError.Network(e)
        }
    }

    // Unwrap `{ "user": {...} }` into an IGIUser,
    // or throw the parsed API error.
    private fun unwrapUser(response: Response<UserEnvelopeDto>): IGIUser {
        if (!response.isSuccessful) {
            throw errorParser.parse(response)
        }
        // A successful response with a null body or a null user field is reported as a decoding
        // error, not a success.
        val dto = response.body()?.user
            ?: throw IGISdkError.Decoding(IllegalStateException("Missing 'user' in response"))
        return dto.toDomain()
    }

    private suspend fun persist(user: IGIUser): IGIUser {
        // Token and user must be set before the upload check, which returns false if either is
        // missing. Upload failures are swallowed there, so persist still returns the user.
        tokenStore.accessToken = user.accessToken
        context.setCurrentUser(user)
        uploadDeviceTokenIfStale()
        return user
    }

    // Dates are sent as whole epoch seconds.
    private fun toEpochSeconds(date: Date): Long = date.time / 1000
}
