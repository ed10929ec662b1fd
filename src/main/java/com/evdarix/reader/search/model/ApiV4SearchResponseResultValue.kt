/*
 * Gson model of the search payload, holding the result and page counts, the hits that are matched
 * to articles, and the suggestions that the sort extension ranks.
 */
package com.evdarix.reader.search.model

import com.google.gson.annotations.SerializedName

internal data class ApiV4SearchResponseResultValue(
    @SerializedName("total_results")
    val total_results: Int,
    @SerializedName("nb_results")
    val nb_results: Int,
    @SerializedName("nb_pages")
    val nb_pages: Int,
    @SerializedName("results")
    val results: List<ApiV4SearchResponseResultValueResult>,
    @SerializedName("suggestion")
    val suggestion: List<ApiV4SearchResponseResultValueSuggestion>,
)
