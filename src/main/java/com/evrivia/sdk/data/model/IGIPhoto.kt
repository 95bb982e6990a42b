/*
 * Holds three photo URL sizes and picks one to display.
 */
package com.evrivia.sdk.data.model

data class IGIPhoto(
    val thumbUrl: String?,
    val mediumUrl: String?,
    val largeUrl: String?,
) {
    /**
     * Tries medium, then large, then thumb, skipping null or blank URLs, and returns null if none
     * is usable.
     */
    val displayUrl: String?
        get() = mediumUrl?.takeIf { it.isNotBlank() }
            ?: largeUrl?.takeIf { it.isNotBlank() }
            ?: thumbUrl?.takeIf { it.isNotBlank() }
}
