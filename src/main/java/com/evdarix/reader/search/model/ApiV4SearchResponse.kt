/*
 * Gson model of the JSON-RPC envelope returned by the search endpoint; the provider reads only
 * result.
 */
package com.evdarix.reader.search.model

import com.google.gson.annotations.SerializedName

internal data class ApiV4SearchResponse(
    @SerializedName("jsonrpc")
    val jsonrpc: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("result")
    val result: ApiV4SearchResponseResult,
)
