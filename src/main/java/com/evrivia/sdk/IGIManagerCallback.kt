package com.evrivia.sdk

/**
 * Completion callback with two nullable parameters: [data] is the response
 * payload when the call succeeded, [error] is the `Throwable` when it
 * failed; the other one is null.
 */
fun interface IGIManagerCallback {
    /**
     * If the block returns null on success, both arguments are null.
     */
    fun responseReceived(data: Any?, error: Throwable?)
}
