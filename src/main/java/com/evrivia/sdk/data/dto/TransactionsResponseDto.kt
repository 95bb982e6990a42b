/*
 * Holds the transactions list, which may be absent or null in the JSON.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransactionsResponseDto(
    @Json(name = "transactions") val transactions: List<IGITransactionDto>?
)
