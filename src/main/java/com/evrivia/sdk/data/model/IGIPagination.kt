/*
 * Describes paging state: the current page, optional neighbouring pages, and the totals.
 */
package com.evrivia.sdk.data.model

data class IGIPagination(
    val currentPage: Int,
    val nextPage: Int?,
    val prevPage: Int?,
    val totalPages: Int,
    val totalCount: Int,
)
