/*
 * Lists the article UUIDs on one numbered page, the same key type as Summary.articles.
 */
package com.evdarix.reader.data.model

import com.google.gson.annotations.SerializedName
import java.util.UUID

data class Page(
    @SerializedName("page")
    val page: Int,
    @SerializedName("articles")
    val articles: List<UUID>
)
