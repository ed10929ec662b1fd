/*
 * Holds display data for the NEXT_ARTICLE adapter item; every field except the face-crop flag may
 * be null.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticleAdapter
import com.evdarix.onereader.data.article.ImageContent

internal data class NextArticleModel(
    val imageContent: ImageContent?,
    val isFaceCropEnabled: Boolean,
    val readingTime: String?,
    val title: String?,
    val isAdvertisement: Boolean?
) : ArticleAdapter.ArticleItem(ArticleAdapter.ItemType.NEXT_ARTICLE)
