/*
 * Groups a list of adapter items into one item of type SECTION.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticleAdapter

data class ArticleNativeSectionModel(
    val items: List<ArticleAdapter.ArticleItem>
) : ArticleAdapter.ArticleItem(ArticleAdapter.ItemType.SECTION)
