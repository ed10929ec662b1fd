/*
 * Wraps one image and its face-crop flag as an adapter item whose type is always IMAGE.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticleAdapter
import com.evdarix.onereader.data.article.ImageContent

data class ArticleNativeImageModel(
    val imageContent: ImageContent,
    val isFaceCropEnabled: Boolean
) : ArticleAdapter.ArticleItem(ArticleAdapter.ItemType.IMAGE)
