package com.evrivia.sdk.data.api

import com.evrivia.sdk.IGISdkError
import com.evrivia.sdk.data.dto.ErrorEnvelopeDto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import retrofit2.Response

/**
 * Maps a non-2xx [Response] into [IGISdkError.Api] by parsing the API error envelope
 * `{"errors": [...]}`. Tolerant of an empty/malformed/absent body: a blank body or a
 * body that does not match [ErrorEnvelopeDto] yields the status code with an empty
 * errors list.
 */
class IGIApiErrorParser(moshi: Moshi) {

    private val adapter: JsonAdapter<ErrorEnvelopeDto> = moshi.adapter(ErrorEnvelopeDto::class.java)

    fun parse(response: Response<*>): IGISdkError.Api {
        // errorBody() may be null, and string() consumes the body, so it can be read only once
        // here.
        val body = response.errorBody()?.string().orEmpty()
        val errors = if (body.isBlank()) {
            emptyList()
        } else {
            try {
                // A body of literal `null` parses to null. That case, like a null errors field,
                // falls back to an empty list.
                adapter.fromJson(body)?.errors ?: emptyList()
            } catch (_: Exception) {
                // Malformed or non-envelope error body — surface the status code only.
                emptyList()
            }
        }
        return IGISdkError.Api(statusCode = response.code(), errors = errors)
    }
}
