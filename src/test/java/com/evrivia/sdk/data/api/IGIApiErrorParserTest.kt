/*
 * Checks that IGIApiErrorParser turns a Retrofit error response into IGISdkError.Api, carrying the
 * HTTP status and the server's error list. It also checks the message that error reports in each
 * case.
 */
package com.evrivia.sdk.data.api

import com.evrivia.sdk.IGISdkError
import com.squareup.moshi.Moshi
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Response

class IGIApiErrorParserTest {

    private val parser = IGIApiErrorParser(Moshi.Builder().build())

    private fun errorResponse(code: Int, body: String): Response<Any> =
        Response.error(code, body.toResponseBody("application/json".toMediaType()))

    /**
     * A body of the form {"errors":[...]} keeps every string in order, and message returns the
     * first string.
     */
    @Test
    fun errorEnvelopeBecomesApiErrorWithTheServersFirstMessage() {
        val error = parser.parse(errorResponse(422, """{"errors":["Email has already been taken","x"]}"""))

        assertEquals(IGISdkError.Api(422, listOf("Email has already been taken", "x")), error)
        assertEquals("Email has already been taken", error.message)
    }

    /**
     * An empty body, an HTML page and JSON without an "errors" key all give an empty list. With no
     * list, the message is built from the status code, as the 404 case shows.
     */
    @Test
    fun blankOrForeignBodiesKeepOnlyTheStatusCode() {
        assertEquals(IGISdkError.Api(500, emptyList()), parser.parse(errorResponse(500, "")))
        assertEquals(IGISdkError.Api(502, emptyList()), parser.parse(errorResponse(502, "<html>Bad gateway</html>")))
        assertEquals("API error (HTTP 404)", parser.parse(errorResponse(404, """{"error":"nope"}""")).message)
    }
}
