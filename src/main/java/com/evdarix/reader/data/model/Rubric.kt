/*
 * Groups article UUIDs under one rubric name, the same key type as Summary.articles.
 */
package com.evdarix.reader.data.model

import com.google.gson.annotations.SerializedName
import java.util.UUID

data class Rubric(
    @SerializedName("rubric")
    val rubric: String,
    @SerializedName("articles")
    val articles: List<UUID>
)
