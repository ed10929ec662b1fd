/*
 * A NATIVE page entry holding an article's adapter items; the list defaults to empty.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticleAdapter
import app.article.ArticlePageAdapter

data class ArticlesPageNativeModel(
    val contents: List<ArticleAdapter.ArticleItem> = listOf()
) : ArticlePageAdapter.ArticleModel(ArticlePageAdapter.ViewType.NATIVE)
