package com.evrivia.sdk.config

/**
 * Target IGI environment — points the SDK at the right REST host and
 * Pusher app key.
 *
 * Each environment carries three knobs:
 *  - [modeId] — the mode identifier string.
 *  - [baseHost] — the suffix appended to `https://{subDomain}.`.
 *  - [pusherAppKey] — the Pusher key for that environment.
 */
enum class IGIEnvironment(
    /** Mode identifier string for the environment. */
    val modeId: String,
    /** Host suffix appended to `https://{subDomain}.` to form the base URL. */
    val baseHost: String,
    /** Pusher app key for the environment. */
    val pusherAppKey: String
) {
    DEVELOPMENT("IGI_SDK_DEV_MODE",        "dev.example",      "PUSHER_APP_KEY_DEVELOPMENT"),
    SANDBOX("IGI_SDK_SANDBOX_MODE",        "staging.example",  "PUSHER_APP_KEY_SANDBOX"),
    PRODUCTION("IGI_SDK_PRODUCTION_MODE",  "prod.example",     "PUSHER_APP_KEY_PRODUCTION");

    /**
     * fromModeId matches case-sensitively in declaration order, so modeIds must stay unique. For
     * example, "IGI_SDK_DEV_MODE" gives DEVELOPMENT, while "igi_sdk_dev_mode" throws.
     */
    companion object {
        /**
         * Resolve from a raw mode string — throws
         * [IllegalArgumentException] if the value isn't recognised.
         */
        fun fromModeId(id: String): IGIEnvironment =
            entries.firstOrNull { it.modeId == id }
                ?: throw IllegalArgumentException("Unknown SDK mode: $id")
    }
}
