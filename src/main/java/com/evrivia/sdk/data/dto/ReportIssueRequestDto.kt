/*
 * Holds the five string fields of an issue report and maps each to its snake_case JSON key for
 * Moshi serialization.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class ReportIssueRequestDto(
    @Json(name = "api_key") val apiKey: String,
    @Json(name = "source_type") val sourceType: String,
    @Json(name = "source_id") val sourceId: String,
    @Json(name = "issue_type") val issueType: String,
    @Json(name = "comment") val comment: String,
)
