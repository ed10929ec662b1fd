/*
 * Holds one search hit decoded by Gson, with each snake_case JSON key bound through
 * @SerializedName to a property of the same name.
 */
package com.evdarix.reader.search.model

import com.google.gson.annotations.SerializedName

data class ApiV4SearchResponseResultValueResult(
    @SerializedName("mid") val mid: String,
    @SerializedName("title_mid") val title_mid: String,
    @SerializedName("issue_mid") val issue_mid: String,
    @SerializedName("version_mid") val version_mid: String,
    @SerializedName("title") val title: String,
    @SerializedName("publication_date") val publication_date: String,
    @SerializedName("start_page") val start_page: Int,
    @SerializedName("score") val score: Float?,
    @SerializedName("highlights") val highlights: List<String>
)
