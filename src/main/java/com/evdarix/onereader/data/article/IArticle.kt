/*
 * Article contract that exposes metadata, images, page range and issue; only bookmark state and
 * forced layout are mutable.
 */
package com.evdarix.onereader.data.article

interface IArticle {
    val id: String?
    val title: String?
    val subtitle: String?
    val surTitle: String?
    val preview: String?
    val rubric: String?
    val author: String?
    val readingTime: String?
    val textToPlayFileUrl: String?
    val images: Map<ArticleImageType, ArticleImage>
    val isBigImage: Boolean
    /**
     * Page bounds are nullable, so either may be absent.
     */
    val firstPage: Int?
    val lastPage: Int?
    val issue: ArticleIssue?

    var isBookmarked: Boolean?
    var forceLayout: Layout?
    val isAdvertisement: Boolean

    /**
     * Values that forceLayout may hold to override an article's layout.
     */
    enum class Layout {
        HALF_HEIGHT,
        FULL_HEIGHT,
        HALF_WIDTH,
        DEFAULT
    }
}
