/*
 * Spacing item; its type defaults to EMPTY_BOTTOM_PADDING unless the caller passes another.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticleAdapter

data class ArticleNativeSpaceModel(
    override var type: ArticleAdapter.ItemType = ArticleAdapter.ItemType.EMPTY_BOTTOM_PADDING
) : ArticleAdapter.ArticleItem(type)
