/*
 * Holds an image's local and server paths, with content that can be attached after construction.
 */
package com.evdarix.onereader.data.article

data class ArticleImage constructor(
    val localPath: String?,
    val serverPath: String?,
    var content: ImageContent? = null
)
