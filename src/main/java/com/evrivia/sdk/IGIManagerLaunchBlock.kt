package com.evrivia.sdk

/** Runs [block] and reports its result, or any failure, to [callback]. */
internal suspend fun runLaunchBlock(
    block: suspend () -> Any?,
    callback: IGIManagerCallback?,
) {
    // Catches Throwable, including CancellationException, so cancellation reaches the callback as
    // an error.
    try {
        val result = block()
        callback?.responseReceived(result, null)
    } catch (t: Throwable) {
        callback?.responseReceived(null, t)
    }
}
