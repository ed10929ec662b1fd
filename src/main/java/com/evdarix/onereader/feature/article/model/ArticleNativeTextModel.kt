/*
 * Carries one text string with an adapter item type chosen by the caller.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticleAdapter

data class ArticleNativeTextModel(
    val content: String,
    override var type: ArticleAdapter.ItemType
) : ArticleAdapter.ArticleItem(type)
