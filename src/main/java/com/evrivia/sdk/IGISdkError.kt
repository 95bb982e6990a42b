package com.evrivia.sdk

/** All failures surfaced by [IGISdk]. */
sealed class IGISdkError(message: String, cause: Throwable? = null) : Exception(message, cause) {
    /** `IGISdk.initialize()` was never called. */
    data object NotInitialized : IGISdkError(
        message = "IGISdk not initialized — call IGISdk.initialize() before any other call",
    )

    /** Low-level network failure. */
    class Network(cause: Throwable) : IGISdkError(cause.message ?: "Network error", cause)

    /**
     * The server returned an error response. [errors] holds the error
     * messages; the first entry is used as the exception message.
     */
    data class Api(
        val statusCode: Int,
        val errors: List<String>,
    ) : IGISdkError(errors.firstOrNull() ?: "API error (HTTP $statusCode)")

    /** The response body couldn't be decoded into the expected shape. */
    class Decoding(cause: Throwable) : IGISdkError("Failed to decode response: ${cause.message}", cause)

    /**
     * Wraps any failure not covered by the other cases. Like Network, it falls back to fixed text
     * when the cause has no message.
     */
    class Unexpected(cause: Throwable) : IGISdkError(cause.message ?: "Unexpected error", cause)
}
