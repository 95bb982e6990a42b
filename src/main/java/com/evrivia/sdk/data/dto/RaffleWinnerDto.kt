/*
 * Raffle winner's user name, first name and id, each nullable.
 */
package com.evrivia.sdk.data.dto

data class RaffleWinnerDto(
    val userName: String?,
    val firstName: String?,
    val id: String?
)
