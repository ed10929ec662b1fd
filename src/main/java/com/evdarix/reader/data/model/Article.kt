/*
 * Carries one article's metadata, filled by Gson from the JSON keys named in each annotation.
 */
package com.evdarix.reader.data.model

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable, so callers must handle any missing value; image nests an Image,
 * while href, hrefJson and thumbnail stay plain strings.
 */
data class Article(
    @SerializedName("title")
    val title: String?,
    @SerializedName("subtitle")
    val subtitle: String?,
    @SerializedName("page")
    val page: Int?,
    @SerializedName("readingTime")
    val readingTime: Int?,
    @SerializedName("articleLayout")
    val articleLayout: String?,
    @SerializedName("summaryLayout")
    val summaryLayout: String?,
    @SerializedName("abbrev")
    val abbrev: String?,
    @SerializedName("rubrics")
    val rubrics: List<String>?,
    @SerializedName("href")
    val href: String?,
    @SerializedName("hrefJson")
    val hrefJson: String?,
    @SerializedName("thumbnail")
    val thumbnail: String?,
    @SerializedName("isAdvertisement")
    val isAdvertisement: Boolean? = false,
    @SerializedName("image")
    val image: Image?
)
