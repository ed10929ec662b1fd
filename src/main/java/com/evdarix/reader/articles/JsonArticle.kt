/*
 * Gson fills an article from JSON, binding each property to the snake_case key named in its
 * SerializedName annotation, such as "word_count".
 */
package com.evdarix.reader.articles

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Every parameter has a default, so the class gets a no-argument constructor. Keys missing from
 * the JSON leave the lists empty, content as a new Content and the other fields null.
 */
data class JsonArticle(
        @SerializedName("resource_groups") var resourceGroups: ArrayList<String> = arrayListOf(),
        @SerializedName("reading_time") var readingTime: Int? = null,
        @SerializedName("start_page") var startPage: Int? = null,
        @SerializedName("title") var title: String? = null,
        @SerializedName("characters_count") var charactersCount: Int? = null,
        @SerializedName("abstract") var abstract: String? = null,
        @SerializedName("rubrics") var rubrics: ArrayList<String> = arrayListOf(),
        @SerializedName("word_count") var wordCount: Int? = null,
        @SerializedName("content") var content: Content? = Content(),
        @SerializedName("surtitle") var surtitle: String? = null,
        @SerializedName("authors") var authors: ArrayList<String> = arrayListOf(),
        @SerializedName("subtitle") var subtitle: String? = null,
        @SerializedName("notes") var notes: ArrayList<String> = arrayListOf()
)
