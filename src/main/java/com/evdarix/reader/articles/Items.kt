/*
 * Describes one node of article content as Gson reads it from JSON. Each item can hold further
 * items in its items list, so the nodes form a tree. Text, media fields such as size, credit and
 * caption, and drop cap fields all share this one shape.
 */
package com.evdarix.reader.articles

import com.google.gson.annotations.SerializedName

/**
 * Every field except contentType is nullable and defaults to null, so an item may omit any of
 * them. Kotlin callers must pass contentType when constructing an item, because it has no default.
 * The keyword class is escaped in backticks.
 */
data class Items(

    @SerializedName("items")
    var items: List<Items>? = null,

    @SerializedName("content")
    var content: String? = null,

    @SerializedName("class")
    var `class`: String? = null,

    @SerializedName("preferred_classes")
    var preferredClasses: List<String>? = null,

    @SerializedName("orientation")
    var orientation: String? = null,

    @SerializedName("format")
    var format: String? = null,

    @SerializedName("credit")
    var credit: String? = null,

    @SerializedName("height")
    var height: Int? = null,

    @SerializedName("dimension_format")
    var dimensionFormat: String? = null,

    @SerializedName("content_type")
    var contentType: String,

    @SerializedName("size")
    var size: Int? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("width")
    var width: Int? = null,

    @SerializedName("url")
    var url: String? = null,

    @SerializedName("mid")
    var mid: String? = null,

    @SerializedName("caption")
    var caption: String? = null,

    /**
     * The type of the content
     */
    @SerializedName("type")
    var type: String? = null,

    /**
     * The drop cap text
     */
    @SerializedName("dropcap_text")
    var dropCapText: String? = null,

    /**
     * The content of the drop cap
     */
    @SerializedName("dropcap_content")
    var dropCapContent: String? = null

)
