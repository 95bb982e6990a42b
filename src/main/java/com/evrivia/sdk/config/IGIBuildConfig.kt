package com.evrivia.sdk.config

/**
 * SDK build identifiers.
 */
object IGIBuildConfig {

    /** Public-facing semantic version. */
    val SDK_VERSION: String = "4.1.3"

    /** Build identifier. */
    val BUILD_NUMBER: String = "26070202"

    /** Version and build number combined as `version+build`. */
    val SDK_VERSION_FULL: String = "$SDK_VERSION+$BUILD_NUMBER"

    /** OS name reported by the SDK. */
    const val OS_NAME: String = "android"
}
