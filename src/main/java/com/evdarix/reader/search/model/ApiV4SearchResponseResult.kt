/*
 * Gson model of the envelope's result, whose value holds the hits and suggestions the provider
 * uses.
 */
package com.evdarix.reader.search.model

import com.google.gson.annotations.SerializedName

internal data class ApiV4SearchResponseResult(
    @SerializedName("messages")
    val messages: List<String>,
    @SerializedName("value")
    val value: ApiV4SearchResponseResultValue,
)
