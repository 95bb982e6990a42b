/*
 * Holds one parsed push, and hasItemTarget is true only when both ids are non-blank.
 */
package com.evrivia.sdk.push

data class IGIPushPayload(
    val type: String,
    val message: String?,
    val eventItemId: String?,
    val itemTypeId: String?
) {
    val hasItemTarget: Boolean
        get() = !eventItemId.isNullOrBlank() && !itemTypeId.isNullOrBlank()
}
