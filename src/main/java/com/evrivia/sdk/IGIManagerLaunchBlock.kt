package com.evrivia.sdk

/** Runs [block] and reports its result, or any failure, to [callback]. */
internal suspend fun runLaunchBlock(
    block: suspend () -> Any?,
    callback: IGIManagerCallback?,
) {
    // Catches Throwable, including CancellationException, so cancellation reaches the callback as
    // an error. Only the block is caught, so a callback that throws is not called a second time.
    val result = try {
        block()
    } catch (t: Throwable) {
        callback?.responseReceived(null, t)
        return
    }
    callback?.responseReceived(result, null)
}
