/*
 * An ADVERT page entry holding an image string and its width and height.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticlePageAdapter

data class ArticlesPageAdvertisementModel(
    val image: String,
    val width: Int,
    val height: Int
) : ArticlePageAdapter.ArticleModel(ArticlePageAdapter.ViewType.ADVERT)
