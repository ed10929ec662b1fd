/*
 * Describes an image by its link and pixel width and height, read by Gson from JSON.
 */
package com.evdarix.reader.data.model

import com.google.gson.annotations.SerializedName

data class Image(
    @SerializedName("href")
    val href: String,
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int
)
