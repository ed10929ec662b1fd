/*
 * Resolves an image address, using the local path only when that file exists and url otherwise.
 */
package com.evdarix.onereader.data

import com.evdarix.onereader.data.article.ImageContent
import java.io.File

fun ImageContent.getImageUrl(): String = localUrl
    ?.takeIf { File(it).exists() }
    ?: url
