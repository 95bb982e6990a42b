/*
 * Converts a ReportIssueRequestDto to and from a JSON object with five required string keys, all
 * handled by one shared String adapter. Reading matches each key against a fixed option list,
 * keeps values in locals, skips unknown keys and builds the DTO only after the object closes.
 * Writing emits all five keys in a fixed order.
 */
package com.evrivia.sdk.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [ReportIssueRequestDto], written in the form of generated adapter code.
 */
internal class ReportIssueRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReportIssueRequestDto>() {

    /**
     * Key order fixes the indices selectName returns below, so 0 is api_key and 4 is comment;
     * reordering means changing the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "api_key",
        "source_type",
        "source_id",
        "issue_type",
        "comment",
    )

    /**
     * Passed the name "apiKey" for the lookup, yet this one adapter serves all five fields.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "apiKey")

    /**
     * Capacity 43 is the exact output length: 21 prefix characters, 21 for the type name and one
     * parenthesis.
     */
    override fun toString(): String =
        buildString(43) {
            append("GeneratedJsonAdapter(")
            append("ReportIssueRequestDto")
            append(')')
        }

    override fun fromJson(reader: JsonReader): ReportIssueRequestDto {
        var apiKey: String? = null
        var sourceType: String? = null
        var sourceId: String? = null
        var issueType: String? = null
        var comment: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Gives the matching option index, or -1 for any other key; a repeated key overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                // An explicit JSON null throws at once, naming both the property and the key.
                0 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "apiKey",
                    "api_key",
                    reader,
                )
                1 -> sourceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "sourceType",
                    "source_type",
                    reader,
                )
                2 -> sourceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "sourceId",
                    "source_id",
                    reader,
                )
                3 -> issueType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "issueType",
                    "issue_type",
                    reader,
                )
                4 -> comment = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "comment",
                    "comment",
                    reader,
                )
                -1 -> {
                    // On -1 the name is not consumed, so it is skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key leaves its local null and throws; an object holding only api_key fails on
        // source_type.
        return ReportIssueRequestDto(
            apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
            sourceType = sourceType
                ?: throw Util.missingProperty("sourceType", "source_type", reader),
            sourceId = sourceId
                ?: throw Util.missingProperty("sourceId", "source_id", reader),
            issueType = issueType
                ?: throw Util.missingProperty("issueType", "issue_type", reader),
            comment = comment
                ?: throw Util.missingProperty("comment", "comment", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: ReportIssueRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("api_key")
        stringAdapter.toJson(writer, value_.apiKey)
        writer.name("source_type")
        stringAdapter.toJson(writer, value_.sourceType)
        writer.name("source_id")
        stringAdapter.toJson(writer, value_.sourceId)
        writer.name("issue_type")
        stringAdapter.toJson(writer, value_.issueType)
        writer.name("comment")
        stringAdapter.toJson(writer, value_.comment)
        writer.endObject()
    }
}
