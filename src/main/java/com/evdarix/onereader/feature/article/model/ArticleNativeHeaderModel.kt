/*
 * Carries an article header's optional fields, each defaulting to null, plus a required face-crop
 * flag; the caller chooses the item type, which is passed up to the adapter item base.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticleAdapter
import com.evdarix.onereader.data.article.ImageContent

data class ArticleNativeHeaderModel(
    override var type: ArticleAdapter.ItemType,
    val isFaceCropEnabled: Boolean,
    val rubric: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val surtitle: String? = null,
    val author: String? = null,
    val readingTime: String? = null,
    val imageContent: ImageContent? = null,
    val issueLogo: String? = null
) : ArticleAdapter.ArticleItem(type)
