/*
 * Page entry of type LOADING that carries no data; instances compare by identity.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticlePageAdapter

class ArticlesPageLoadingModel :
    ArticlePageAdapter.ArticleModel(ArticlePageAdapter.ViewType.LOADING)
