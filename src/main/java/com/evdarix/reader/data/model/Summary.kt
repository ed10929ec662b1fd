/*
 * Top-level record of title, number and date; rubrics and pages list article UUIDs, while articles
 * maps each UUID to its Article object.
 */
package com.evdarix.reader.data.model

import com.google.gson.annotations.SerializedName
import java.util.Date
import java.util.UUID

data class Summary(
    @SerializedName("title")
    val title: String,
    @SerializedName("number")
    val number: String,
    @SerializedName("date")
    val date: Date,
    @SerializedName("rubrics")
    val rubrics: List<Rubric>,
    @SerializedName("articles")
    val articles: Map<UUID, Article>,
    @SerializedName("pages")
    val pages: List<Page>
)
