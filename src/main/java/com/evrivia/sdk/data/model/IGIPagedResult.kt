/*
 * Pairs one page of items with pagination data that may be null.
 */
package com.evrivia.sdk.data.model

data class IGIPagedResult<T>(
    val items: List<T>,
    val pagination: IGIPagination?,
)
