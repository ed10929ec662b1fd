/*
 * Groups nested content blocks, which may themselves be sections, forming a tree.
 */
package com.evdarix.onereader.data.article

data class SectionContent(
    val items: List<ArticleNativeContent>
) : ArticleNativeContent()
