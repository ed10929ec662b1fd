/*
 * Marks a rectangular region that links to an article; its mutable type defaults to ARTICLE.
 */
package com.evdarix.onereader.data.product

import com.evdarix.onereader.data.article.IArticle

data class ArticleBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.ARTICLE,
    val article: IArticle
) : Box(x, y, width, height, type)
