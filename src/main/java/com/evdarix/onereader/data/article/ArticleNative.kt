/*
 * Carries one article as an IArticle data record built from native content blocks, with a word
 * count alongside. Only isBookmarked and forceLayout can change after construction.
 */
package com.evdarix.onereader.data.article

import java.util.EnumMap

/**
 * images defaults to an empty EnumMap keyed by ArticleImageType, while firstPage, lastPage and
 * issue have no default and must always be passed.
 */
data class ArticleNative constructor(
    // custom
    val contents: List<ArticleNativeContent>? = null,

    // IArticle
    override val id: String? = null,
    override val title: String? = null,
    override val subtitle: String? = null,
    override val surTitle: String? = null,
    override val preview: String? = null,
    override val rubric: String? = null,
    override val author: String? = null,
    override val readingTime: String? = null,
    override val images: Map<ArticleImageType, ArticleImage> =
        EnumMap(ArticleImageType::class.java),
    override val isBigImage: Boolean = false,
    override val firstPage: Int,
    override val lastPage: Int,
    override var isBookmarked: Boolean? = null,
    override val issue: ArticleIssue?,
    override val isAdvertisement: Boolean = false,
    override var forceLayout: IArticle.Layout? = null,

    // custom
    val wordCount: Int? = null,
) : IArticle {
    /**
     * Declared in the body, so it is always null and left out of the generated equals, hashCode,
     * toString and copy.
     */
    override val textToPlayFileUrl: String? = null
}
