/*
 * Pairs a nullable list of request items with nullable pagination data under their JSON keys.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class RequestsListResponseDto(
    @Json(name = "requests") val requests: List<IGIRequestItemDto>?,
    @Json(name = "pagination") val pagination: IGIPaginationDto?,
)
