/*
 * Holds a URL as an article page item typed WEB.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticlePageAdapter

internal data class ArticlesPageWebModel(
    val url: String
) : ArticlePageAdapter.ArticleModel(ArticlePageAdapter.ViewType.WEB)
