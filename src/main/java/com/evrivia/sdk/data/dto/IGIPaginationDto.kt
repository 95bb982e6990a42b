/*
 * Carries paging metadata, namely the current, next and previous page numbers plus page and item
 * totals, each a nullable Int.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IGIPaginationDto(
    @Json(name = "current_page")
    val currentPage: Int?,
    @Json(name = "next_page")
    val nextPage: Int?,
    @Json(name = "prev_page")
    val prevPage: Int?,
    @Json(name = "total_pages")
    val totalPages: Int?,
    @Json(name = "total_count")
    val totalCount: Int?,
)
