/*
 * Image block within native article content, with a remote URL, an optional local copy and pixel
 * dimensions.
 */
package com.evdarix.onereader.data.article

/**
 * Only url, localUrl, width and height lack defaults; other metadata defaults to null.
 */
data class ImageContent(
    val url: String,
    val localUrl: String?,
    val width: Int,
    val height: Int,
    val name: String? = null,
    val caption: String? = null,
    val credit: String? = null,
    val orientation: ImageOrientation? = null,
    val id: String? = null,
    val size: Int? = null,
    val format: String? = null,
) : ArticleNativeContent()
