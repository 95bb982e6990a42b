/*
 * Two consent states; the store below saves OptIn as true.
 */
package com.evrivia.sdk.privacy

enum class IGIPrivacyStatus {
    OptOut,
    OptIn,
}
