package com.evrivia.sdk.ui.common

/**
 * Sealed, so exhaustive when expressions must handle every dialog variant.
 */
sealed interface IGIItemInfoDialog {
    data class OfferType(val info: IGIOfferTypeInfo): IGIItemInfoDialog
    data class Alert(val title: String, val message: String): IGIItemInfoDialog
    data class Photo(val title: String, val url: String): IGIItemInfoDialog
}
