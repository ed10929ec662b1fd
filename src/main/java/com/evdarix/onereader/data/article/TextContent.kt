/*
 * Pairs a text string with its native content type as article content.
 */
package com.evdarix.onereader.data.article

data class TextContent(val content: String, val type: ArticleNativeContentType) : ArticleNativeContent()
